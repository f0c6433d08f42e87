package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.afilechooser.FileChooserActivity;
import com.elvalio.itelmobiledialer.afilechooser.FilePathResolverTest;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.SipMessage;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SendMessageActivityTest {

	final Application app = RuntimeEnvironment.getApplication();
	AppHost host;
	ServiceController<DialerService> service;
	// Users 1002 and 1003 speak the wire protocol themselves; the service registers 1001.
	final DatagramSocket[] peers = new DatagramSocket[2];
	// Every screen started, closed after the test, as their receivers and loaders outlive it.
	final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		host = new AppHost("1001", "pass1001");
		// Both static flags are cleared; the chained assignment sets isResumed to false and then
		// registered.
		SIPProvider.registered = SendMessageActivity.isResumed = false;
		for (int i = 0; i < 2; i++) {
			peers[i] = new DatagramSocket();
			// The short timeout lets receive() poll: a read that times out is simply retried after
			// the main looper has been idled again.
			peers[i].setSoTimeout(10);
			// For i = 0 this sends "REGISTER 1002" with password pass1002, and for i = 1 it sends
			// "REGISTER 1003" with password pass1003.
			send(i, new SipMessage("REGISTER 100" + (i + 2)).set("Password", "pass100" + (i + 2)).set("Expires", 3600));
			// Both peers are registered before the service starts, so the presence of 1003 can be
			// known when setUp waits for it.
			receive(i, "200");
		}
		service = Robolectric.buildService(DialerService.class).create();
		// Registration alone is not enough here; the stored presence of 1003 must also read 1
		// before any test starts.
		until("registered", () -> SIPProvider.registered && ContactDataHelper.getInstance(app).getPresence("1003") == 1);
	}

	@After
	public void tearDown() throws Exception {
		// Screens still alive are taken down in lifecycle order, pause, stop and then destroy;
		// ones a test already destroyed are skipped.
		for (ActivityController<?> screen : screens) {
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
		// The screens go first, then the service, then the peer sockets, then the switch.
		service.destroy();
		for (DatagramSocket peer : peers) {
			peer.close();
		}
		host.close();
	}

	void send(int peer, SipMessage message) throws Exception {
		byte[] data = message.toBytes();
		peers[peer].send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), host.server.getPort()));
	}

	// The main looper runs meanwhile, as the screens' requests reach the service by local broadcast.
	SipMessage receive(int peer, String start) throws Exception {
		// At most 500 tries of up to 10 ms each. Any message whose first line does not start with
		// the prefix is dropped, so a later call will not see it.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
			try {
				peers[peer].receive(packet);
			} catch (SocketTimeoutException e) {
				// A timed-out read leads to another try, with another idle of the looper.
				continue;
			}
			SipMessage message = SipMessage.parse(packet.getData(), packet.getLength());
			if (message.firstLine.startsWith(start)) {
				return message;
			}
		}
		throw new AssertionError("no " + start);
	}

	/**
	 * The same polling as receive() but on a condition: 500 rounds of idling the looper and
	 * sleeping 10 ms, after which the test fails with the given description.
	 */
	static void until(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail(what);
	}

	// The next screen started with this class name or action, past the others started before it.
	Intent next(String screen) {
		Intent intent;
		do {
			// Intents are popped in start order. An intent with a component is matched by class
			// name, and one without is matched by action; for example, an ACTION_VIEW intent is
			// found by its action.
			intent = shadowOf(app).getNextStartedActivity();
		} while (!screen.equals(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName()));
		return intent;
	}

	<T extends Activity> ActivityController<T> start(Class<T> screen, Intent started) {
		// setup() takes the screen through create, start and resume and makes it visible, so its
		// views can be clicked at once.
		ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
		screens.add(controller);
		return controller;
	}

	ActivityController<SendMessageActivity> chat(Intent started) {
		return start(SendMessageActivity.class, started);
	}

	// The contact details screen's IM button: DialerService opens the chat.
	ActivityController<SendMessageActivity> open(String number) {
		// The broadcast carries the number to chat with under "startims"; idling the looper lets
		// the service's receiver start the chat screen.
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startims", number));
		shadowOf(Looper.getMainLooper()).idle();
		return chat(next(SendMessageActivity.class.getName()));
	}

	static MessageViewHolder row(SendMessageActivity chat, int position) {
		// With a null convertView the adapter builds a fresh row, and the row's tag holds its view
		// holder.
		return (MessageViewHolder) chat.adapter.getView(position, null, chat.messageList).getTag();
	}

	static boolean shows(SendMessageActivity chat, int rows, String text, String status) {
		// A wrong row count gives false, so until() keeps polling while rows are still being
		// added.
		if (chat.adapter.getCount() != rows) {
			return false;
		}
		MessageViewHolder last = row(chat, rows - 1);
		// The status is compared by prefix only, so an empty status matches any status line.
		return last.messageText.getText().toString().equals(text) && last.statusText.getText().toString().startsWith(status);
	}

	static void send(SendMessageActivity chat, String text) {
		chat.messageInput.setText(text);
		// The keyboard's send action is what sends, the same path a user's enter key takes.
		chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	// A picker started by the app: ticks the rows of the numbers and returns the selection.
	Intent pick(Intent started, String groupName, String... numbers) throws Exception {
		IMSPeopleSelectionActivity picker = start(IMSPeopleSelectionActivity.class, started).get();
		ListView list = picker.findViewById(R.id.people_list);
		// More than one child means the contact rows have been loaded into the list.
		until("people", () -> list.getChildCount() > 1);
		for (int i = 0; i < list.getChildCount(); i++) {
			for (String number : numbers) {
				// A row is ticked when its name text equals one of the numbers; contacts here show
				// their number as the name.
				if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(number)) {
					list.getChildAt(i).performClick();
				}
			}
		}
		// Scrolling binds each row's view to another contact, and the selection stays as it is.
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each child view is rebound to the next position, wrapping around; with three
			// children, view 0 gets position 1, view 1 gets position 2 and view 2 gets position 0.
			list.getAdapter().getView((i + 1) % list.getChildCount(), list.getChildAt(i), list);
		}
		picker.groupNameInput.setText(groupName);
		picker.findViewById(R.id.done_button).performClick();
		// The picker's result intent is handed back untouched, for the caller to deliver as an
		// activity result.
		return shadowOf(picker).getResultIntent();
	}

	@Test
	public void textWithEmoticonIsSentAndDeliveredAndAReplyShowsReadUnlessNotRegistered() throws Exception {
		SendMessageActivity chat = open("1002").get();
		assertEquals("1002", chat.nameText.getText().toString());
		// The options bar is hidden until the options menu is opened.
		assertEquals(View.GONE, chat.optionsLayout.getVisibility());
		chat.openOptionsMenu();
		assertEquals(View.VISIBLE, chat.optionsLayout.getVisibility());
		// An empty send puts nothing on the wire: the first MESSAGE read below carries the
		// emoticon text.
		send(chat, "");
		chat.messageInput.setText("hi ");
		chat.findViewById(R.id.button_emoticon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView emoticons = chat.findViewById(R.id.emo_pad_grid);
		// The first emoticon in the grid appends ":)" to the text already typed, giving "hi :)".
		emoticons.getAdapter().getView(0, null, emoticons).performClick();
		assertEquals("hi :)", chat.messageInput.getText().toString());
		chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The input is cleared once the message is handed over.
		assertEquals("", chat.messageInput.getText().toString());
		SipMessage sent = receive(0, "MESSAGE");
		assertEquals("hi :)", sent.text());
		// Before the peer answers, the row's status reads as sending.
		until("sending", () -> shows(chat, 1, "hi :)", app.getString(R.string.sending)));
		// A 200 reply to the MESSAGE moves the same row to delivered.
		send(0, sent.reply(200, "OK"));
		until("delivered", () -> shows(chat, 1, "hi :)", app.getString(R.string.delivered)));
		// "hi :)" is five characters, and exactly one image span lies within them: the emoticon
		// drawn as a picture.
		assertEquals(1, ((Spanned) row(chat, 0).messageText.getText()).getSpans(0, 5, ImageSpan.class).length);

		// An incoming message from 1002 with its own Call-ID becomes a second row; an empty status
		// prefix accepts any status.
		send(0, new SipMessage("MESSAGE 1001").set("Call-ID", "in-1").text("pong"));
		until("received", () -> shows(chat, 2, "pong", ""));
		// The reply arrives while its chat is on screen, so nothing is left unread for 1002.
		assertEquals(0, ContactDataHelper.getInstance(app).getUnreadCount("1002"));

		// With the flag cleared, a send is refused with a toast, and the typed text stays in the
		// input.
		SIPProvider.registered = false;
		send(chat, "later");
		assertEquals(app.getString(R.string.dialer_not_registered), ShadowToast.getTextOfLatestToast());
		assertEquals("later", chat.messageInput.getText().toString());
	}

	@Test
	public void chatOpensFromThePeoplePickerAndFromHistory() throws Exception {
		// The home screen is built with no intent; its messaging tab hosts the IMS tabs screen.
		RootActivity root = start(RootActivity.class, null).get();
		((TabHost) root.findViewById(android.R.id.tabhost)).setCurrentTabByTag("messaging");
		IMSFragmentActivity tabs = (IMSFragmentActivity) root.getLocalActivityManager().getCurrentActivity();
		tabs.findViewById(R.id.create_new_button).performClick();
		// Request code 1001 with the picker's result, in which 1003 is ticked and the group name
		// is empty, opens a one-to-one chat.
		tabs.onActivityResult(1001, Activity.RESULT_OK, pick(next(IMSPeopleSelectionActivity.class.getName()), "", "1003"));
		SendMessageActivity chat = chat(next(SendMessageActivity.class.getName())).get();
		assertEquals("1003", chat.nameText.getText().toString());
		send(chat, "hello");
		// Peer index 1 is user 1003.
		receive(1, "MESSAGE");

		ListView history = tabs.historyFragment.historyList;
		// The history tab gains one row, for the conversation with 1003.
		until("history row", () -> history.getChildCount() == 1);
		// Clicking a row's content opens that conversation's chat again.
		history.getChildAt(0).findViewById(R.id.pcl_content).performClick();
		assertEquals("1003", chat(next(SendMessageActivity.class.getName())).get().nameText.getText().toString());
	}

	@Test
	public void recordingIsSentAndOpensFromTheChat() throws Exception {
		SendMessageActivity chat = open("1002").get();
		chat.findViewById(R.id.button_sound).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AudioRecorderFragment recorder = (AudioRecorderFragment) chat.getSupportFragmentManager().findFragmentByTag("soundrecorderfragment");
		// Pressing the record button starts a recording into recorder.outputFile.
		recorder.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The microphone's recording.
		new FileOutputStream(recorder.outputFile).write(new byte[300]);
		Thread.sleep(1100);
		// Releasing the button sends the recording as a file: its name goes in the File header and
		// its 300 bytes in the body.
		recorder.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		SipMessage part = receive(0, "MESSAGE");
		assertEquals(recorder.outputFile.getName(), part.get("File"));
		assertEquals(300, part.body.length);
		send(0, part.reply(200, "OK"));
		// After the 200 reply, the row names the file and shows the successful-transfer status.
		until("sent", () -> shows(chat, 1, recorder.outputFile.getName(), app.getString(R.string.ft_sending_successful)));

		row(chat, 0).bubble.performClick();
		// Clicking the bubble starts ACTION_VIEW on the recorded file's Uri.
		assertEquals(Uri.fromFile(recorder.outputFile), next(Intent.ACTION_VIEW).getData());
		recorder.outputFile.delete();
		row(chat, 0).bubble.performClick();
		// Once the file is gone, the same click gives a toast instead of starting a viewer.
		assertEquals(app.getString(R.string.file_does_not_exist), ShadowToast.getTextOfLatestToast());
	}

	// Presses a share option and returns the request the chat started.
	static Intent share(SendMessageActivity chat, int option) {
		GridView options = chat.findViewById(R.id.multimedia_share_grid_view);
		// The option's icon is clicked; in the test below options 0 to 3 are photo, video, gallery
		// and file.
		options.getAdapter().getView(option, null, options).findViewById(R.id.sharing_icon).performClick();
		return shadowOf(chat).getNextStartedActivityForResult().intent;
	}

	@Test
	public void photoVideoGalleryImageAndFileAreSent() throws Exception {
		// A capture activity is registered for the image and video capture actions, so the chat
		// finds a handler for both.
		for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE}) {
			ResolveInfo camera = new ResolveInfo();
			camera.activityInfo = new ActivityInfo();
			camera.activityInfo.packageName = "camera";
			camera.activityInfo.name = "camera.Capture";
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
		}
		SendMessageActivity chat = open("1002").get();
		chat.findViewById(R.id.button_filetransfer).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent capture = share(chat, 0);
		// The capture request names the file to write through EXTRA_OUTPUT; the test writes 20
		// bytes there before answering.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		new FileOutputStream(photo).write(new byte[20]);
		// For a photo, RESULT_OK with no data is enough: the file named in EXTRA_OUTPUT is sent.
		shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(photo.getName(), receive(0, "MESSAGE").get("File"));
		// A cancelled video capture leaves the photo sent before it; a video that comes back without its data says so.
		shadowOf(chat).receiveResult(share(chat, 1), Activity.RESULT_CANCELED, null);
		assertTrue(photo.exists());
		shadowOf(chat).receiveResult(share(chat, 1), Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

		// A media provider is registered for "media", so the video's content Uri can be resolved.
		ShadowContentResolver.registerProviderInternal("media", new FilePathResolverTest.MediaProvider());
		shadowOf(chat).receiveResult(share(chat, 1), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
		// The resolved video becomes the second row, named 7.jpg, with the failed-transfer status.
		until("video", () -> shows(chat, 2, "7.jpg", app.getString(R.string.ft_sending_failed)));

		File picture = new File(app.getFilesDir(), "picture.png");
		new FileOutputStream(picture).write(new byte[30]);
		// A gallery pick answers with a file Uri, and the file is sent under its own name.
		shadowOf(chat).receiveResult(share(chat, 2), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals("picture.png", receive(0, "MESSAGE").get("File"));

		Intent choose = share(chat, 3);
		FileChooserActivity chooser = start(FileChooserActivity.class, choose).get();
		// The chooser's title is the directory it lists, so doc.txt is written there; the chooser
		// is then started again so that the file is listed.
		new FileOutputStream(new File(chooser.getTitle().toString(), "doc.txt")).write(new byte[40]);
		chooser = start(FileChooserActivity.class, choose).get();
		// The file list is the first child of the content view.
		ListView files = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < files.getCount(); i++) {
			if (files.getAdapter().getItem(i).equals("doc.txt")) {
				// Clicking doc.txt sets the chooser's result, which is then delivered to the chat
				// as the answer to its request.
				files.performItemClick(null, i, 0);
			}
		}
		shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals("doc.txt", receive(0, "MESSAGE").get("File"));
	}

	@Test
	public void messageIsCopiedDeletedAndForwarded() throws Exception {
		ActivityController<SendMessageActivity> screen = open("1002");
		SendMessageActivity chat = screen.get();
		send(0, new SipMessage("MESSAGE 1001").set("Call-ID", "in-1").text("one"));
		send(0, new SipMessage("MESSAGE 1001").set("Call-ID", "in-2").text("two"));
		// Two incoming messages, so the list shows two rows, "one" above "two".
		until("rows", () -> chat.messageList.getChildCount() == 2);
		// A long click on a bubble opens the popup with copy, delete and forward.
		chat.messageList.getChildAt(0).findViewById(R.id.message_bubble).performLongClick();
		assertTrue(chat.popupWindow.isShowing());
		chat.popupWindow.copyButton.performClick();
		// Copy also closes the popup.
		assertFalse(chat.popupWindow.isShowing());
		assertEquals("one", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

		chat.messageList.getChildAt(1).findViewById(R.id.message_bubble).performLongClick();
		chat.popupWindow.deleteButton.performClick();
		assertEquals(app.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
		// Deleting the second row leaves only "one".
		until("deleted", () -> shows(chat, 1, "one", ""));

		ContentValues contact = new ContentValues();
		// A raw contact is added, and its id is used to build the contact Uri later picked.
		long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contact));
		contact.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		contact.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		contact.put(ContactsContract.Data.DATA1, "+1002");
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contact);
		// The same values are reused with a new number, so the contact gets two phone rows, +1002
		// and +1003.
		contact.put(ContactsContract.Data.DATA1, "+1003");
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contact);
		chat.messageList.getChildAt(0).findViewById(R.id.message_bubble).performLongClick();
		chat.popupWindow.forwardButton.performClick();
		Intent pickContact = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickContact.getAction());
		shadowOf(chat).receiveResult(pickContact, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
		// As the picked contact has more than one number, the chat then asks for a choice through
		// ConfirmDialogue.
		Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
		ConfirmDialogue chooser = start(ConfirmDialogue.class, choose).get();
		((ListView) chooser.findViewById(R.id.number_list)).getChildAt(1).findViewById(R.id.item_select).performClick();
		chooser.onConfirm(null);
		shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		// The chat asks to be brought to the front: as it is in front already, the system hands it the intent.
		screen.newIntent(next(SendMessageActivity.class.getName()));
		assertTrue(chat.isFinishing());
		// The forward opens a chat with 1003 whose input already holds the forwarded text, so the
		// send action alone sends it.
		SendMessageActivity forward = chat(next(SendMessageActivity.class.getName())).get();
		assertEquals("1003", forward.nameText.getText().toString());
		forward.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// Peer index 1, user 1003, receives the forwarded text "one".
		assertEquals("one", receive(1, "MESSAGE").text());
	}

	@Test
	public void groupIsCreatedFromPickedPeopleRenamedChangedAndLeft() throws Exception {
		SendMessageActivity single = open("1002").get();
		single.findViewById(R.id.textViewAddPeople).performClick();
		Intent request = shadowOf(single).getNextStartedActivityForResult().intent;
		// Adding people to a one-to-one chat with the name "Team" and 1003 ticked turns it into a
		// group; the old chat finishes and a group chat starts.
		shadowOf(single).receiveResult(request, Activity.RESULT_OK, pick(request, "Team", "1003"));
		assertTrue(single.isFinishing());
		SendMessageActivity group = chat(next(SendMessageActivity.class.getName())).get();
		assertEquals("Team", group.nameText.getText().toString());
		// Three participants: 1001, 1002 and 1003.
		assertEquals("3 participants", ((TextView) group.findViewById(R.id.number)).getText().toString());
		// Input stays disabled until the group's creation is confirmed.
		assertFalse(group.messageInput.isEnabled());
		// Running the main looper's tasks due within 100 ms lets the GROUP request go out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		SipMessage created = receive(0, "GROUP");
		// The members go out in this order: own number, then the picked number, then the number of
		// the former chat.
		assertEquals("1001;1003;1002", created.get("Members"));
		until("group created", () -> group.messageInput.isEnabled());
		send(group, "hello all");
		// The group's MESSAGE reaches 1003 with a Group header equal to the GROUP request's
		// target.
		assertEquals(created.target(), receive(1, "MESSAGE").get("Group"));
		// The message is the second row, so one row comes before it in the group chat.
		until("delivered", () -> shows(group, 2, "hello all", app.getString(R.string.delivered)));
		// A delivery report while a group chat is open.
		service.get().updateMessageStatus("1003", 200, "none");

		group.findViewById(R.id.textViewChangeGroupName).performClick();
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Family");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A rename goes out as a GROUP with the new name in the Name header.
		assertEquals("Family", receive(0, "GROUP").get("Name"));

		group.findViewById(R.id.textViewRemovePeople).performClick();
		request = shadowOf(group).getNextStartedActivityForResult().intent;
		// Ticking 1003 in the picker opened by "remove people" sends a member list without 1003.
		shadowOf(group).receiveResult(request, Activity.RESULT_OK, pick(request, "", "1003"));
		assertEquals("1001;1002", receive(0, "GROUP").get("Members"));
		// The count shown drops to two participants once the change is applied.
		until("2 participants", () -> ((TextView) group.findViewById(R.id.number)).getText().toString().equals("2 participants"));
		group.findViewById(R.id.textViewAddPeople).performClick();
		request = shadowOf(group).getNextStartedActivityForResult().intent;
		shadowOf(group).receiveResult(request, Activity.RESULT_OK, pick(request, "", "1003"));
		// Adding 1003 back appends it at the end of the member list.
		assertEquals("1001;1002;1003", receive(0, "GROUP").get("Members"));

		group.findViewById(R.id.textViewLeaveChat).performClick();
		assertTrue(group.isFinishing());
		// Leaving finishes the screen and sends the member list without the own number, 1001.
		assertEquals("1002;1003", receive(0, "GROUP").get("Members"));
	}

	@Test
	public void membersDialogCallsVideoCallsAddsToContactsAndRemoves() throws Exception {
		// A group chat can also start directly from an intent carrying the chosen numbers, a group
		// name and create_group.
		Intent create = new Intent(app, SendMessageActivity.class).putExtra("selectednumbers", new String[]{"1002", "1003"})
				.putExtra("groupname", "Team").putExtra("create_group", true);
		SendMessageActivity group = chat(create).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		receive(0, "GROUP");
		until("group created", () -> group.messageInput.isEnabled());
		group.findViewById(R.id.contact_info_bar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GroupMembersDialogFragment dialog = (GroupMembersDialogFragment) group.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView members = dialog.getDialog().findViewById(R.id.listViewContacts);
		// The dialog lists two members, 1002 and 1003, and the own number is not among them.
		until("members", () -> members.getAdapter().getCount() == 2);
		// The first row is built fresh from the adapter, and its buttons act for 1002.
		View first = members.getAdapter().getView(0, null, members);

		first.findViewById(R.id.imageButtonCall).performClick();
		SipMessage call = receive(0, "INVITE");
		assertEquals("audio", call.get("Type"));
		// Answering 486 Busy Here ends the call, so inCall goes false before the next call starts.
		send(0, call.reply(486, "Busy Here"));
		until("call over", () -> !SIPProvider.inCall);
		first.findViewById(R.id.imageButtonVideoCall).performClick();
		call = receive(0, "INVITE");
		assertEquals("video", call.get("Type"));
		send(0, call.reply(486, "Busy Here"));
		until("video call over", () -> !SIPProvider.inCall);

		first.findViewById(R.id.imageButtonAddToContact).performClick();
		// Add to contacts starts ACTION_INSERT_OR_EDIT with the member's number under "phone".
		assertEquals("1002", next(Intent.ACTION_INSERT_OR_EDIT).getStringExtra("phone"));
		first.findViewById(R.id.imageButtonRemove).performClick();
		SipMessage removed = receive(0, "GROUP");
		assertEquals("remove", removed.get("Action"));
		// Removing sends a GROUP with Action remove and the removed number in Changed.
		assertEquals("1002", removed.get("Changed"));
	}

	@Test
	public void olderChatSendsToItsOwnNumberAfterBack() throws Exception {
		ActivityController<SendMessageActivity> first = open("1002");
		// The first chat, with 1002, is put in the background while a second one, with 1003,
		// opens.
		first.pause().stop();
		ActivityController<SendMessageActivity> second = open("1003");
		second.pause();
		first.restart().resume();
		// The second chat is destroyed only after the first is back in front.
		second.stop().destroy();
		send(first.get(), "back again");
		// The message goes to peer 0, user 1002: the chat that came back keeps its own number.
		assertEquals("back again", receive(0, "MESSAGE").text());
	}
}
