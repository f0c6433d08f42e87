/*
 * A chat screen for one conversation, either with a single number or with a group. onCreate reads
 * the conversation from the launching intent into the static fields and into per-instance copies,
 * builds the views, and starts loader 0, whose cursor feeds the list adapter. Outgoing text, files
 * and group requests go out as local broadcasts on the dialer GUI action, and replies come back
 * through a receiver on the message action. Attachments come from the camera, gallery, file
 * chooser or audio recorder panel and return through onActivityResult by request code, most ending
 * in sendFile. Because the statics are shared by every instance, onResume restores this screen's
 * own values.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FileChooserActivity;
import com.elvalio.itelmobiledialer.afilechooser.FilePathResolver;
import com.elvalio.itelmobiledialer.asyncloading.ImageCacheConfig;
import com.elvalio.itelmobiledialer.asyncloading.ImageLoader;
import com.elvalio.itelmobiledialer.asyncloading.ImageUtils;
import com.elvalio.itelmobiledialer.asyncloading.VersionUtils;
import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.AppUtils;
import com.elvalio.itelmobiledialer.util.ContactPickerHelper;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.EmoticonData;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

/**
 * Loader results arrive in onLoadFinished, dismissing the options popup calls onDismiss, and the
 * recorder and panel fragments call back through onRecordingFinished, insertEmoticon and
 * launchAttachment. The static helpers below take the activity as a parameter and act on its
 * fields.
 */
public class SendMessageActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks, PopupWindow.OnDismissListener, OnRecordingFinishedListener, OnEmoClickListener, OnOptionClickedListener {
    /**
     * Taken from the "groupid" extra. It is null for a one-to-one chat and for a group that is
     * still being created. sendTextMessage uses null to choose between the one-to-one and group
     * broadcasts.
     */
    public static String groupId;
    /**
     * Set in onCreate from the intent extras and restored in onResume. Several views and menu
     * options are shown or hidden on it.
     */
    public static boolean isGroup = false;
    /**
     * True from onResume to onPause of any instance. onDestroy reads it to decide whether to clear
     * number.
     */
    public static boolean isResumed = false;
    /**
     * Formatted number of the open one-to-one chat, or "" for a group.
     */
    public static String number = "";
    /**
     * Read and cleared in onDismiss. When it is set, closing the options popup launches the
     * contact picker with request 100.
     */
    public static boolean pickContactPending = false;
    /**
     * Set by sendTextMessage and cleared by onLoadFinished, which uses it to scroll to the newest
     * row after a send.
     */
    public static boolean sendingMessage = false;
    public static Long sharedLongId;
    /**
     * Path of the temp JPEG made for capture request 101, or the video path read back for request
     * 103. onActivityResult sends it, or deletes it when the capture is cancelled.
     */
    private static String capturedFilePath = null;
    /**
     * Subtracted, converted to pixels, from the screen width to give availableWidth.
     */
    private static float thumbSizeDp = 150.0f;
    HashMap nameCache;
    HashSet seenIds;
    private Handler handler;
    View optionsLayout;
    EditText messageInput = null;
    ListView messageList = null;
    private LinearLayout showOptionsLayout = null;
    private ImageView secondaryIcon = null;
    ImageView stateIcon = null;
    TextView nameText = null;
    private TextView numberText = null;
    private LinearLayout contactInfoBar = null;
    ImageButton sendButton = null;
    FrameLayout emoPadContainer;
    ImageView menuImage;
    ImageButton soundButton = null;
    private boolean isLoading = false;
    private final int pageSize = 50;
    private int previousCount = 0;
    /**
     * onLoadFinished compares this with 50 and with previousCount to choose how to scroll.
     */
    int listPosition = 0;
    /**
     * onLoadFinished treats loadRequest differing from lastRequest as a new load request. After
     * each non-null cursor it copies loadRequest into lastRequest.
     */
    int loadRequest = 1;
    private int lastRequest = 1;
    boolean atBottom = false;
    int currentPosition = 0;
    boolean scrollToEnd = false;
    private volatile boolean running = true;
    /**
     * Formatted member numbers of a group built from the "selectednumbers" extra.
     * updateParticipants reads them.
     */
    String[] selectedNumbers = null;
    /**
     * Both start true and are only overwritten when groupId is non-null. isMember false hides the
     * menu and sending layout; isAdmin false hides "remove people".
     */
    private boolean isAdmin = true;
    private boolean isMember = true;
    private final int loadLimit = 100;
    private String initialText = "";
    private ImageButton fileTransferButton;
    private ImageButton emoticonButton;
    String groupName;
    public MessageOptionsPopup popupWindow;
    Rect anchorRect;
    private int screenWidth;
    int screenHeight;
    int availableWidth;
    Bitmap placeholderBitmap;
    Bitmap videoPlaceholder;
    Bitmap fileIcon;
    Bitmap audioIcon;
    int thumbSize;
    Map numberToName = new HashMap();
    CountDownTimer timer = null;
    /**
     * Popup offsets and margin in pixels, converted from dp in onCreate.
     */
    int yOffsetTop;
    int yOffsetBottom;
    int margin;
    int xOffset;
    /**
     * Id of the button whose panel togglePanel showed last. togglePanel compares it with the
     * pressed button.
     */
    int selectedPanelId;
    ContactDataHelper dataHelper;
    /**
     * This screen's own chat: the statics above are shared by every instance, so onResume puts
     * these back into them after another chat screen has overwritten them.
     */
    String chatNumber;
    String chatGroupId;
    boolean chatIsGroup;
    /**
     * Passed as the "compose" extra when another chat is opened from a picked contact.
     */
    public static String composeText = "";
    public static String draftText = "";
    ImageLoader imageLoader;
    Rect popupRect;
    MessageListAdapter adapter;
    /**
     * Registered in onCreate and unregistered in onDestroy, on the message intent action.
     */
    private BroadcastReceiver messageReceiver = new MessageReceiver(this);
    int layoutMode;

    /**
     * Reverses the hiding that onCreate applies to a non-member.
     */
    static void showMessageSendingLayout(SendMessageActivity activity) {
        activity.menuImage.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.message_sending_layout).setVisibility(View.VISIBLE);
    }

    // Shows the panel for the pressed button, or hides it when the same button is pressed again
    static void togglePanel(SendMessageActivity activity, View view) {
        // Pressing the emoticon button twice shows the emoticon pad and then hides it. Pressing
        // emoticon and then sound swaps the pad for the recorder. When back has hidden the
        // container, the same button shows it again, because the visibility test fails and the
        // fragment is replaced anew.
        if (activity.selectedPanelId == view.getId() && activity.emoPadContainer.getVisibility() == View.VISIBLE) {
            activity.emoPadContainer.setVisibility(View.GONE);
        } else {
            activity.selectedPanelId = view.getId();
            activity.emoPadContainer.setVisibility(View.VISIBLE);
            if (view.getId() == R.id.button_emoticon) {
                // replace keeps a single panel fragment in the container at any time.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.emo_pad_container, new EmoPadFragment(), "emopadfragment").commit();
            } else if (view.getId() == R.id.button_filetransfer) {
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.emo_pad_container, new MultimediaShareFragment(), "filetransferfragment").commit();
            } else if (view.getId() == R.id.button_sound) {
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.emo_pad_container, new AudioRecorderFragment(), "soundrecorderfragment").commit();
            }
        }
    }

    static void changeGroupName(SendMessageActivity activity, String name) {
        // Broadcasts with the static groupId and updates the title at once, without waiting for
        // any reply.
        activity.sendDialerBroadcast("changegroupname", groupId, name);
        activity.groupName = name;
        activity.nameText.setText(name);
    }

    /**
     * Sends one string extra, unlike sendDialerBroadcast, which sends a two-element array.
     */
    static void sendToDialer(SendMessageActivity activity, String key, String value) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    static void showMembersDialog(SendMessageActivity activity, String[] members) {
        // Any existing "dialog" fragment is removed in the same transaction, so only one members
        // dialog is shown. The back stack entry lets back close it.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack(null);
        GroupMembersDialogFragment.newInstance(members, activity.groupName, groupId).show(transaction, "dialog");
    }

    static void createGroup(SendMessageActivity activity, String[] members, String name) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        // Members are joined with ";". For example {"111","222"} and "Friends" become
        // {"111;222","Friends"}.
        intent.putExtra("creategroup", new String[]{AppUtils.join(";", members), name});
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    static void sendTextMessage(SendMessageActivity activity) {
        String text = activity.messageInput.getText().toString();
        // When not registered, only a toast appears and the typed text stays in the input. Empty
        // text is ignored without any message.
        if (SIPProvider.registered) {
            if (!activity.messageInput.getText().toString().equals("")) {
                // The flag makes the next onLoadFinished post a scroll to the newest message. The
                // input is cleared only after the broadcast is sent.
                sendingMessage = true;
                if (groupId == null) {
                    activity.sendDialerBroadcast("outgoingmessage", activity.dataHelper.formatNumber(number), text);
                } else {
                    activity.sendDialerBroadcast("outgoinggroupmessage", groupId, text);
                }
                activity.messageInput.setText("");
            }
        } else {
            Toast.makeText(activity, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always returns true after setting scrollToEnd, which lets onLoadFinished scroll on the next
     * load.
     */
    static boolean enableAutoScroll(SendMessageActivity activity) {
        activity.scrollToEnd = true;
        return true;
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        return new MessageLoader(this, this);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        // A null cursor is ignored. The adapter keeps its old cursor, and neither sendingMessage
        // nor lastRequest changes.
        Cursor cursor = (Cursor) data;
        if (cursor != null) {
            adapter.swapCursor(cursor);
            // With listPosition 30, currentPosition becomes 30 and atBottom true. With 120, it
            // becomes 50 and atBottom false.
            if (listPosition < 50) {
                currentPosition = listPosition;
                atBottom = true;
            } else {
                currentPosition = 50;
                atBottom = false;
            }
            Log.d("Position", currentPosition + "");
            // The branches are tried in order. A send scrolls first. Otherwise, with loadRequest
            // 2, lastRequest 1, listPosition 80 and previousCount 50, ScrollAfterLoadRunnable runs
            // and previousCount takes the new count; with listPosition equal to previousCount the
            // position is kept instead. When scrollToEnd is false, no scroll is posted.
            if (scrollToEnd) {
                if (sendingMessage) {
                    // Posting defers the scroll until after the current UI message, once the list
                    // has taken the swapped cursor.
                    messageList.post(new ScrollAfterSendRunnable(this));
                    previousCount = cursor.getCount();
                } else if (loadRequest != lastRequest && listPosition != previousCount) {
                    messageList.post(new ScrollAfterLoadRunnable(this));
                    previousCount = cursor.getCount();
                } else if (loadRequest != lastRequest && listPosition == previousCount) {
                    atBottom = true;
                    messageList.post(new KeepScrollRunnable(this));
                } else if (loadRequest == lastRequest && listPosition == lastRequest) {
                    atBottom = true;
                }
            }
            // Cleared for every non-null cursor, even when scrollToEnd is false, so a send affects
            // only the next load.
            sendingMessage = false;
            lastRequest = loadRequest;
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Follows the loader contract: the adapter must drop the cursor the loader is about to
        // release.
        adapter.swapCursor(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stays false, so isMember below is true only when the store returns 1.
        boolean create_group = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ims_message);
        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.handler = new Handler();
        this.dataHelper = ContactDataHelper.getInstance(this);
        // These statics are shared by every instance of this activity. Starting a new conversation
        // overwrites groupId, number and isGroup; an instance on the back stack puts its own back in
        // onResume.
        groupId = getIntent().getStringExtra("groupid");
        this.groupName = getIntent().getStringExtra("groupname");
        // A missing or empty "groupname" becomes "Group".
        if (this.groupName == null || this.groupName.length() == 0) {
            this.groupName = "Group";
        }
        number = getIntent().getStringExtra("number");
        number = this.dataHelper.formatNumber(number);
        // When true, CreateGroupRunnable is posted 100 ms after onCreate ends.
        boolean createGroup = getIntent().getBooleanExtra("create_group", false);
        // At density 2, the offsets are -80 px and -380 px and the margin is 10 px.
        // They are negative so the popup sits above its anchor.
        this.yOffsetTop = -((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, getResources().getDisplayMetrics()));
        this.yOffsetBottom = -((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190.0f, getResources().getDisplayMetrics()));
        this.margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics());
        // The dismiss listener is set so onDismiss can run a contact pick left pending.
        this.popupWindow = new MessageOptionsPopup(this);
        this.popupWindow.setOnDismissListener(this);
        this.nameCache = new HashMap();
        // This rereads the raw extra and discards the formatting done above. The else branch below
        // formats it again, and a null number means a group built from "selectednumbers"; a group's
        // number is kept empty, never null, as the service compares it with incoming numbers.
        number = getIntent().getStringExtra("number");
        if (number == null) {
            number = "";
            String[] selected = getIntent().getStringArrayExtra("selectednumbers");
            if (selected != null) {
                isGroup = true;
                this.selectedNumbers = new String[selected.length];
                Log.d("MobileDialer", "Group members ");
                for (int i = 0; i < selected.length; i++) {
                    this.selectedNumbers[i] = this.dataHelper.formatNumber(selected[i]);
                    Log.d("MobileDialer", "" + this.selectedNumbers[i]);
                }
            }
        } else {
            isGroup = false;
            number = this.dataHelper.formatNumber(number);
        }
        // Captured only after number and isGroup are settled; onResume writes them back into the
        // statics.
        this.chatNumber = number;
        this.chatGroupId = groupId;
        this.chatIsGroup = isGroup;
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = 0;
        // HONEYCOMB_MR2 is API 13. Older devices read the size from getWidth and getHeight, newer
        // ones from getSize.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        this.screenWidth = width;
        Display heightDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int height;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            height = heightDisplay.getHeight();
        } else {
            Point size = new Point();
            heightDisplay.getSize(size);
            height = size.y;
        }
        this.screenHeight = height;
        this.availableWidth = this.screenWidth - ImageUtils.dpToPx(thumbSizeDp, this);
        this.showOptionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
        this.showOptionsLayout.setVisibility(View.GONE);
        findViewById(R.id.emo_pad_container).setVisibility(View.GONE);
        this.messageInput = (EditText) findViewById(R.id.message_out);
        this.messageInput.setOnEditorActionListener(new MessageEditorActionListener(this));
        // The text watcher is added only for a one-to-one chat with file transfer on, the same
        // case in which the send button is hidden below.
        if (SIPProvider.getInstance().FILE_TRANSFER && !isGroup) {
            this.messageInput.addTextChangedListener(new MessageTextWatcher(this));
        }
        this.messageList = (ListView) findViewById(R.id.message_list);
        this.messageList.requestFocus();
        this.adapter = new MessageListAdapter(this);
        this.messageList.setAdapter(this.adapter);
        // Loader 0 with no arguments. Its cursor arrives in onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
        this.sendButton = (ImageButton) findViewById(R.id.button_send);
        this.sendButton.setOnClickListener(new SendButtonClickListener(this));
        this.emoPadContainer = (FrameLayout) findViewById(R.id.emo_pad_container);
        this.fileTransferButton = (ImageButton) findViewById(R.id.button_filetransfer);
        this.fileTransferButton.setOnClickListener(new FileTransferButtonClickListener(this));
        this.emoticonButton = (ImageButton) findViewById(R.id.button_emoticon);
        this.emoticonButton.setOnClickListener(new EmoticonButtonClickListener(this));
        this.soundButton = (ImageButton) findViewById(R.id.button_sound);
        this.soundButton.setOnClickListener(new SoundButtonClickListener(this));
        this.stateIcon = (ImageView) findViewById(R.id.state);
        this.nameText = (TextView) findViewById(R.id.name);
        this.numberText = (TextView) findViewById(R.id.number);
        // The icon is hidden for a group but still set below.
        if (isGroup) {
            this.stateIcon.setVisibility(View.GONE);
        }
        // Status 1 shows online and anything else offline. Presence codes 1 to 4 further down
        // overwrite this, and other codes leave it as set here.
        if (this.dataHelper.getOnlineStatus(number) == 1) {
            this.stateIcon.setImageResource(android.R.drawable.presence_online);
        } else {
            this.stateIcon.setImageResource(android.R.drawable.presence_offline);
        }
        if (!isGroup) {
            // nameCache maps a number to its contact name, or to the number itself when there is
            // no contact. The number field then shows "unknown".
            String name = ContactUtils.getContactName(this, number);
            if (name == null || name.equals("")) {
                this.nameText.setText(number);
                this.numberText.setText(R.string.unknown);
                this.nameCache.put(number, number);
            } else {
                this.nameText.setText(name);
                this.numberText.setText(number);
                this.nameCache.put(number, name);
            }
        } else {
            updateParticipants();
            // A group with no id is still being created, so input is disabled and shows a wait
            // hint.
            if (groupId == null) {
                this.nameText.setText(this.groupName);
                this.messageInput.setEnabled(false);
                this.messageInput.setHint("Please wait...");
            } else {
                // The stored group name replaces the one from the intent.
                this.groupName = ContactDataHelper.getInstance(this).getGroupName(groupId);
                this.nameText.setText(this.groupName);
            }
        }
        // 1 is online, 4 offline, 2 busy and 3 away.
        int presenceCode = this.dataHelper.getPresence(number);
        if (presenceCode == 1) {
            this.stateIcon.setImageResource(android.R.drawable.presence_online);
        } else if (presenceCode == 4) {
            this.stateIcon.setImageResource(android.R.drawable.presence_offline);
        } else if (presenceCode == 2) {
            this.stateIcon.setImageResource(android.R.drawable.presence_busy);
        } else if (presenceCode == 3) {
            this.stateIcon.setImageResource(android.R.drawable.presence_away);
        }
        this.contactInfoBar = (LinearLayout) findViewById(R.id.contact_info_bar);
        this.contactInfoBar.setOnClickListener(new ContactInfoClickListener(this));
        this.menuImage = (ImageView) findViewById(R.id.imageViewMenu);
        this.menuImage.setOnClickListener(new MenuClickListener(this));
        this.optionsLayout = findViewById(R.id.include_options_layout);
        TextView addPeopleView = (TextView) findViewById(R.id.textViewAddPeople);
        TextView leaveChatView = (TextView) findViewById(R.id.textViewLeaveChat);
        TextView removePeopleView = (TextView) findViewById(R.id.textViewRemovePeople);
        TextView changeGroupNameView = (TextView) findViewById(R.id.textViewChangeGroupName);
        // For a one-to-one chat, "add people" is the only option left among the four.
        if (!isGroup) {
            leaveChatView.setVisibility(View.GONE);
            removePeopleView.setVisibility(View.GONE);
            changeGroupNameView.setVisibility(View.GONE);
        }
        // For example, a store membership status of 0 makes isMember false, which hides the menu
        // and sending layout. showMessageSendingLayout shows them again.
        if (groupId != null) {
            this.isAdmin = ContactDataHelper.getInstance(this).getGroupAdminStatus(groupId) == 1;
            this.isMember = ContactDataHelper.getInstance(this).getGroupMembershipStatus(groupId) == 1 ? true : create_group;
        }
        if (!this.isMember) {
            this.menuImage.setVisibility(View.GONE);
            findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
        }
        if (!this.isAdmin) {
            removePeopleView.setVisibility(View.GONE);
        }
        this.optionsLayout = findViewById(R.id.include_options_layout);
        addPeopleView.setOnClickListener(new AddPeopleClickListener(this));
        removePeopleView.setOnClickListener(new RemovePeopleClickListener(this));
        leaveChatView.setOnClickListener(new LeaveChatClickListener(this));
        changeGroupNameView.setOnClickListener(new ChangeGroupNameClickListener(this));
        // The placeholder and icon bitmaps are decoded once for each screen.
        this.placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_medium);
        this.videoPlaceholder = BitmapFactory.decodeResource(getResources(), R.drawable.video_placeholder);
        this.fileIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_file_icon_big);
        this.audioIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_audio_file_icon);
        Display thumbDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int displayWidth = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            displayWidth = thumbDisplay.getWidth();
        } else {
            Point size = new Point();
            thumbDisplay.getSize(size);
            displayWidth = size.x;
        }
        // The thumb size is a quarter of the display width, so 720 px gives 180.
        this.thumbSize = displayWidth / 4;
        this.messageList.setOnScrollListener(new MessageListScrollListener(this));
        ImageCacheConfig config = new ImageCacheConfig(this, "thumbs");
        // The memory cache gets a tenth of the max heap, in kilobytes. A 67108864-byte heap gives
        // 6710886.4 / 1024 = 6553.6, rounded to 6554.
        config.memCacheSize = Math.round((((float) Runtime.getRuntime().maxMemory()) * 0.1f) / 1024.0f);
        this.imageLoader = new ImageLoader(this, this.thumbSize);
        this.imageLoader.setLoadingImage(this.placeholderBitmap);
        this.imageLoader.addImageCache(getSupportFragmentManager(), config);
        this.imageLoader.initialize();
        // A "compose" extra fills the input in advance.
        if (getIntent().hasExtra("compose")) {
            this.initialText = getIntent().getStringExtra("compose");
            this.messageInput.setText(this.initialText);
        }
        // The receiver is registered first, so it is among the receivers of the "changestatus"
        // broadcast sent next on the same action.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.messageReceiver, new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("changestatus", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Both updates are posted through the handler made above.
        updateStatusText(ITelMobileDialerGUI.currentStatus);
        setActiveIcon(SIPProvider.registered);
        this.layoutMode = AppUtils.getLayoutMode(this);
        if (createGroup) {
            this.handler.postDelayed(new CreateGroupRunnable(this), 100L);
        }
        this.seenIds = new HashSet();
        // The send button and the file and sound buttons are never visible together.
        if (SIPProvider.getInstance().FILE_TRANSFER && !isGroup) {
            this.sendButton.setVisibility(View.GONE);
        } else {
            this.fileTransferButton.setVisibility(View.GONE);
            this.soundButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        isResumed = true;
        number = this.chatNumber;
        groupId = this.chatGroupId;
        isGroup = this.chatIsGroup;
        super.onResume();
        // The options layout is hidden on every resume.
        this.showOptionsLayout.setVisibility(View.GONE);
        ActivityTracker.activityResumed();
        // Reverses the true set in onPause.
        this.imageLoader.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // The flushed cache and early exit are undone only in part by onResume, which sets
        // exit-early back to false.
        this.imageLoader.setPauseWork(false);
        this.imageLoader.setExitTasksEarly(true);
        this.imageLoader.flushCache();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ActivityTracker.userLeftActivity();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.messageReceiver);
        // Clearing the static number on destroy stops other code from treating this conversation
        // as open, unless another chat screen has already come back to the front.
        if (!isResumed) {
            number = "";
        }
        super.onDestroy();
        // The image cache is closed after super.onDestroy.
        this.imageLoader.closeCache();
    }

    /**
     * Builds a comma-separated list and fills nameCache. For {"111","222"}, where only "111" is
     * the contact "Ann", the list reads "Ann, 222". Without a group id, two numbers show "3
     * participants".
     */
    final void updateParticipants() {
        String name = "";
        for (int i = 0; i < this.selectedNumbers.length; i++) {
            String temp = ContactUtils.getContactName(this, this.selectedNumbers[i]);
            String comma = i < this.selectedNumbers.length - 1 ? ", " : "";
            if (temp == null || temp.equals("")) {
                name = name + this.selectedNumbers[i] + comma;
                this.nameCache.put(this.selectedNumbers[i], this.selectedNumbers[i]);
            } else {
                name = name + temp + comma;
                this.nameCache.put(this.selectedNumbers[i], temp);
            }
        }
        // The store's members include this user; a group not created yet (no id) has only the
        // people picked, so this user is counted on top.
        this.numberText.setText((this.chatGroupId == null ? this.selectedNumbers.length + 1 : this.selectedNumbers.length) + " participants");
        // An empty member list hides the input.
        if (this.selectedNumbers.length <= 0) {
            this.messageInput.setVisibility(View.GONE);
        } else {
            this.messageInput.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the panel first, then the options layout, and only then leaves the screen.
        if (findViewById(R.id.emo_pad_container).getVisibility() == View.VISIBLE) {
            findViewById(R.id.emo_pad_container).setVisibility(View.GONE);
        } else if (this.showOptionsLayout.getVisibility() == View.VISIBLE) {
            this.showOptionsLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The target is always the static number, formatted again, including in a group chat. When not
     * registered, a toast appears instead.
     */
    private void sendFile(String path) {
        if (SIPProvider.registered) {
            sendDialerBroadcast("outgoingfile", this.dataHelper.formatNumber(number), path);
        } else {
            Toast.makeText(this, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void insertEmoticon(int emoIndex) {
        Emoticon emoticon = (Emoticon) EmoticonData.emoticons.get(emoIndex);
        this.messageInput.setTextKeepState(this.messageInput.getText() + emoticon.text);
    }

    @Override
    public final void launchAttachment(int buttonId) {
        File photoFile;
        if (buttonId == 0) {
            Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When no camera app resolves, nothing happens and no toast appears.
            if (captureImageIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    // The name follows "JPEG_yyyyMMdd_HHmmss_" in GMT. createTempFile adds random
                    // digits and ".jpg".
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String imageFileName = "JPEG_" + format.format(new Date()) + "_";
                    File f = VersionUtils.hasPublicStorageApi() ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : new File(Environment.getExternalStorageDirectory(), "Pictures");
                    // mkdir creates only the last directory level.
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    photoFile = File.createTempFile(imageFileName, ".jpg", f);
                    // Stored before launch because request 101 reads this path. The camera writes
                    // to EXTRA_OUTPUT, so the result intent's data is not used.
                    capturedFilePath = photoFile.getAbsolutePath();
                } catch (IOException e) {
                    Log.e("MobileDialer", e + "");
                    // When the temp file fails, no camera is launched.
                    photoFile = null;
                }
                if (photoFile != null) {
                    captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(captureImageIntent, 101);
                }
            }
        } else if (buttonId == 1) {
            Intent captureVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (captureVideoIntent.resolveActivity(getPackageManager()) != null) {
                // The camera app picks the video's file, so no earlier capture's path is kept.
                capturedFilePath = null;
                startActivityForResult(captureVideoIntent, 103);
            }
        } else if (buttonId != 4) {
            if (buttonId == 3) {
                startActivityForResult(new Intent(this, FileChooserActivity.class), 102);
            } else if (buttonId == 2) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // There is no resolveActivity check here, so a missing gallery app ends in a
                // printed exception.
                try {
                    startActivityForResult(intent, 104);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onRecordingFinished(String audioFilePath) {
        // A null path is ignored. Otherwise the panel closes before the file is sent.
        if (audioFilePath != null) {
            Log.d("MobileDialer", "Audio file path " + audioFilePath);
            this.emoPadContainer.setVisibility(View.GONE);
            sendFile(audioFilePath);
        }
    }

    /**
     * The action is the extra key and the value is {target, third argument}. In the calls shown,
     * the third argument carries text, a file path, a group name or numbers joined with ";".
     */
    private void sendDialerBroadcast(String action, String target, String messageId) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(action, new String[]{target, messageId});
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void updateStatusText(String text) {
        // The runnable runs on the looper of the thread that ran onCreate, where the handler was
        // made.
        this.handler.post(new UpdateGroupNameRunnable(this, text));
    }

    public final void setActiveIcon(boolean isActive) {
        int resId = isActive ? R.drawable.active : R.drawable.inactive;
        // active.png when registered, inactive otherwise. It is posted like updateStatusText.
        this.handler.post(new ActiveIconRunnable(this, resId));
    }

    final void toggleOptions() {
        if (this.optionsLayout.getVisibility() == View.GONE) {
            this.optionsLayout.setVisibility(View.VISIBLE);
        } else {
            this.optionsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> pickedNumbers = data.getStringArrayListExtra("selectednumbers");
                String pickedGroupName = data.getStringExtra("groupname");
                // A group gets the picked numbers as new members. A one-to-one chat is closed and
                // reopened as a new group that includes the current number: "111" with ["222"]
                // becomes ["222","111"], with create_group set.
                if (isGroup) {
                    sendDialerBroadcast("addgroupmember", groupId, AppUtils.join(";", pickedNumbers.toArray(new String[pickedNumbers.size()])));
                } else {
                    finish();
                    pickedNumbers.add(number);
                    Log.d("MobileDialer", "Selected numbers " + pickedNumbers);
                    Intent createGroup = new Intent(this, SendMessageActivity.class);
                    createGroup.putExtra("selectednumbers", pickedNumbers.toArray(new String[pickedNumbers.size()]));
                    createGroup.putExtra("groupname", pickedGroupName);
                    createGroup.putExtra("create_group", true);
                    startActivity(createGroup);
                }
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> removedNumbers = data.getStringArrayListExtra("selectednumbers");
                // The removed numbers are sent joined with ";", as for added members.
                sendDialerBroadcast("removegroupmember", groupId, AppUtils.join(";", removedNumbers.toArray(new String[removedNumbers.size()])));
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> numbers = ContactPickerHelper.getInstance().getNumbers(getApplicationContext(), data.getData());
                String pickedNumber = numbers.isEmpty() ? null : numbers.get(0);
                // More than one number goes to a confirm screen. A single number opens its chat
                // with non-digits stripped, so "+12 345-67" becomes "1234567".
                if (numbers.size() > 1) {
                    // The number picked there comes back with the "Return Action" read below.
                    startActivityForResult(new Intent(this, ConfirmDialogue.class).putStringArrayListExtra("numbers", numbers), 105);
                } else if (pickedNumber != null) {
                    Intent composeIntent = new Intent(this, SendMessageActivity.class);
                    composeIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    composeIntent.putExtra("number", pickedNumber.replaceAll("\\D", ""));
                    composeIntent.putExtra("compose", composeText);
                    startActivity(composeIntent);
                } else {
                    Toast.makeText(this, R.string.no_number_found, Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.no_contacts_selected, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // A null path shows an error toast instead of sending.
                if (capturedFilePath != null) {
                    String imageFilePath = capturedFilePath;
                    // The scan broadcast lets the media store index the new photo.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    try {
                        mediaScanIntent.setData(Uri.fromFile(new File(imageFilePath)));
                        sendBroadcast(mediaScanIntent);
                    } catch (Exception e) {
                        Log.e("MobileDialer", "Eexption in adding Image or video to gallery");
                        e.printStackTrace();
                    }
                    Log.d("MobileDialer", "On activity result ok for image capture");
                    Log.d("MobileDialer", "Current photo path : " + capturedFilePath);
                    sendFile(capturedFilePath);
                } else {
                    Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), R.string.image_capture_cancelled, Toast.LENGTH_SHORT).show();
                // A cancelled photo deletes the temp file made before launch.
                deleteCapturedFile(capturedFilePath);
                Log.d("MobileDialer", "Image capture canceled");
            }
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // The resolved path is sent and also shown in a toast.
                String path = FilePathResolver.getPath(this, uri);
                sendFile(path);
                Toast.makeText(this, path, Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.file_selection_cancelled, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                Log.d("MobileDialer", "On activity result ok for Video capture");
                // A null intent or an unresolved URI leaves the path null, which shows an error
                // toast.
                capturedFilePath = data == null ? null : getFilePathFromUri(this, data.getData());
                Log.d("MobileDialer", "Current video path " + capturedFilePath);
                if (capturedFilePath != null) {
                    sendFile(capturedFilePath);
                } else {
                    Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), R.string.video_capture_cancelled, Toast.LENGTH_SHORT).show();
                // launchAttachment cleared the path for video, so a cancel here deletes nothing
                // unless a path was set since.
                deleteCapturedFile(capturedFilePath);
                Log.d("MobileDialer", "Video capture canceled");
            }
        } else if (requestCode == 104) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                Log.d("MobileDialer", "Uri " + uri);
                String path = FilePathResolver.getPath(this, uri);
                Log.d("MobileDialer", "File path " + path);
                // A null, empty or non-local path is refused with a toast.
                if (path == null || path.length() == 0 || !FilePathResolver.isLocal(path)) {
                    Toast.makeText(this, R.string.selected_file_is_not_locally_stored, Toast.LENGTH_LONG).show();
                } else {
                    sendFile(path);
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.image_selection_cancelled, Toast.LENGTH_SHORT).show();
            }
        }
        // The picked number's non-digits are stripped and its chat is opened with composeText, the
        // same as for a single number from request 100.
        if (data != null && data.hasExtra("Return Action") && data.getStringExtra("Return Action").equals("PickFromMultipleContactsForText")) {
            String numberPicked = data.getStringExtra("NumberPicked");
            Intent composeIntent = new Intent(this, SendMessageActivity.class);
            composeIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            composeIntent.putExtra("number", numberPicked.replaceAll("\\D", ""));
            composeIntent.putExtra("compose", composeText);
            startActivity(composeIntent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The flags are cleared before restarting, so the new chat is not started with the
        // brought-to-front flag again.
        super.onNewIntent(intent);
        // The chat picked from here comes back to this screen in front (brought to front): it
        // opens in place of this one.
        startActivity(intent.setFlags(0));
        finish();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Each opening of the menu flips the options layout between shown and hidden.
        toggleOptions();
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onDismiss() {
        // The pending contact pick is cleared before launching, so one dismiss launches the picker
        // only once.
        if (pickContactPending) {
            pickContactPending = false;
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 100);
        }
    }

    /**
     * A view at (10, 200) on screen, 100 by 40 px, gives Rect(10, 200, 110, 240). A null view, or
     * one that throws NullPointerException, gives null.
     */
    public static Rect getScreenRect(View v) {
        Rect rect = null;
        int[] coord = new int[2];
        if (v != null) {
            try {
                v.getLocationOnScreen(coord);
                rect = new Rect();
                rect.left = coord[0];
                rect.top = coord[1];
                rect.right = rect.left + v.getWidth();
                rect.bottom = rect.top + v.getHeight();
            } catch (NullPointerException e) {
                // view could not be located on screen; null is returned
            }
        }
        return rect;
    }

    /**
     * A null path is ignored, and the result of delete is not checked.
     */
    private static void deleteCapturedFile(String filePath) {
        if (filePath != null) {
            try {
                File fileToDelete = new File(filePath);
                fileToDelete.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the "_data" column of the URI's first row, or null when the query returns no cursor.
     * The cursor is closed in finally, even on return.
     */
    private static String getFilePathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] projection = {"_data"};
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
