/*
 * Runs the in-call screen for a single call and relays every user action as a local broadcast
 * carrying one string extra, keyed "from_call" or "send_dtmf". Status, duration and quality
 * updates come back the other way through a local receiver, which is registered in onCreate and
 * removed in onDestroy. An "on call" status switches the screen to the end-call layout, and a
 * "call ended" status closes it 1.5 s later. Bluetooth routing goes through a headset profile
 * proxy and may wait for a system enable request, retried from onActivityResult and onResume.
 * Proximity readings blank the content while something is near, and the wake and Wi-Fi locks taken
 * in onCreate are released in onDestroy.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer.OnDrawerCloseListener;
import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer.OnDrawerOpenListener;
import com.elvalio.itelmobiledialer.media.AudioPlayback;
import com.elvalio.itelmobiledialer.media.DtmfSender;
import com.elvalio.itelmobiledialer.media.PacketStats;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.DtmfPlayer;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

@SuppressLint("NewApi")
public class CallFrameGUIActivity extends Activity implements SensorEventListener
{
    /**
     * Obtained in onCreate and used to register and unregister this activity as the proximity
     * listener.
     */
    private SensorManager sensorManager;
    private Sensor proximitySensor;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    /**
     * Called on the handler passed at registration, so it runs on the main thread and may change
     * the window and views directly.
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        final Window window = getWindow();
        final WindowManager.LayoutParams lp = getWindow().getAttributes();

        // The first child of android.R.id.content is the root of the callframe layout set in
        // onCreate.
        final ViewGroup contentParent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);

        final View contentRoot = contentParent.getChildAt(0);

        // Any reading above zero counts as far: 5.0 shows the screen again, while 0.0 hides the
        // content (INVISIBLE keeps the layout in place) and goes fullscreen.
        if (event.values[0] > 0.0f)
        {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            contentRoot.setVisibility(View.VISIBLE);
        }
        else
        {
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            contentRoot.setVisibility(View.INVISIBLE);
        }

        // Edits to lp take effect only once it is handed back through setAttributes.
        window.setAttributes(lp);
    }

    /**
     * Static so other classes can read it without a reference to this activity; each onCreate
     * resets it to false, and the speaker toggle keeps it in step.
     */
    public static volatile boolean speakerOn = false;
    private ToggleButton muteButton, speakerButton, soundButton;
    ToggleButton bluetoothButton;
    private LinearLayout muteButtonBack, speakerButtonBack, bluetoothButtonBack,soundButtonBack;
    TextView timerText;
    TextView statusText;
    private TextView nameText, numberText, enterNumberText;
    private LinearLayout endCallButtonSpace, acceptDeclineButtonSpace;
    private int audioMode = 1;
    /**
     * Constant false, so the bluetooth toggle listener always takes its else branches.
     */
    private final boolean headsetPresent = false;
    PowerManager.WakeLock wakeLock;
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set when the user turns bluetooth on; the next onResume reads it and clears it, whatever
     * path it takes.
     */
    boolean bluetoothResumePending = false;
    int profileState = BluetoothProfile.STATE_DISCONNECTED;
    private BluetoothProfile.ServiceListener profileListener;
    BluetoothHeadset bluetoothHeadset;
    ImageView linkQualityImage;
    private ImageView contactImage;
    LinearLayout qualityBar;
    TextView linkQualityText;
    DtmfPlayer dtmfPlayer;
    private BluetoothDevice bluetoothDevice = null;
    private ImageView soundControlButton;
    private ViewGroup soundControlPanel;
    private boolean soundControlOpen = false;
    ImageView handleImage;
    private MultiDirectionSlidingDrawer dialpadDrawer;
    private Handler handler;
    /**
     * The stream the volume keys controlled before this screen changed it; onDestroy restores it.
     */
    private int savedVolumeStream;
    private SeekBar inControlBar, outControlBar;
    /**
     * Resource names of the currently highlighted gain labels, starting at level 1;
     * resetControlLabel whitens them before a new one is highlighted.
     */
    String inControlId = "in_control_1";
    String outControlId = "out_control_1";
    /**
     * Reset in onCreate and again by the delayed task that hideQualityBar posts.
     */
    int dtmfPressCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Shared state is reset at the start of every call screen so no value carries over from an
        // earlier call.
        speakerOn = false;
        dtmfPressCount = 0;
        DtmfSender.dtmf = 0;
        AudioPlayback.playID = 0;
        // Read before any setVolumeControlStream below, so it holds the caller's stream rather
        // than one set here.
        savedVolumeStream = getVolumeControlStream();
        setContentView(R.layout.callframe);

        handler = new Handler();

        qualityBar = (LinearLayout) findViewById(R.id.quality_bar);
        // Kept hidden until a quality status arrives through the receiver.
        qualityBar.setVisibility(View.INVISIBLE);
        linkQualityText = (TextView) findViewById(R.id.link_quality);
        linkQualityImage = (ImageView) findViewById(R.id.link_quality_image);

        soundControlButton = (ImageView) findViewById(R.id.sound_control_button);
        soundControlPanel = (LinearLayout) findViewById(R.id.sound_control_panel);

        dialpadDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);
        handleImage = (ImageView) findViewById(R.id.handle);

        // The handle image shows the action the next tap will take: a close icon while the dialpad
        // is open, an open icon while it is closed.
        dialpadDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener()
        {

            public void onDrawerOpened()
            {
                handleImage.setImageResource(R.drawable.dialpadclose);
            }
        });
        dialpadDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener()
        {

            public void onDrawerClosed()
            {
                handleImage.setImageResource(R.drawable.dialpadopen);
            }
        });

        endCallButtonSpace = (LinearLayout) findViewById(R.id.endcall_button_space);
        acceptDeclineButtonSpace = (LinearLayout) findViewById(R.id.accept_decline_button_space);

        statusText = (TextView) findViewById(R.id.statustview);
        timerText = (TextView) findViewById(R.id.timertview);
        numberText = (TextView) findViewById(R.id.numtview);
        nameText = (TextView) findViewById(R.id.nametview);
        enterNumberText = (TextView) findViewById(R.id.enternumber);
        contactImage = (ImageView) findViewById(R.id.contact_image);

        muteButton = (ToggleButton) findViewById(R.id.mute_button);
        // Each toggle state maps to exactly one broadcast; nothing here changes the audio itself.
        muteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                if (checked)
                {
                    sendDialerBroadcast("from_call", "start_mute");
                }
                else
                {
                    sendDialerBroadcast("from_call", "stop_mute");
                }
            }

        });

        bluetoothButton = (ToggleButton) findViewById(R.id.bluetooth_button);
        // Turning on leaves a pending mark so onResume can retry after a system bluetooth enable
        // request.
        bluetoothButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                if (checked)
                {
                    if (headsetPresent)
                    {

                    }
                    else
                    {
                        // Setting the flag before setBluetoothRoute matters, because that call may
                        // leave the activity for the enable dialog and onResume reads the flag on
                        // return.
                        bluetoothResumePending = true;
                        setBluetoothRoute(true);
                    }

                }
                else
                {
                    if (headsetPresent)
                    {

                    }
                    else
                    {
                        // A press that onResume has not seen yet is cancelled with it.
                        bluetoothResumePending = false;
                        setBluetoothRoute(false);
                    }
                }

            }
        });

        // The broadcast and the static speakerOn flag are updated together, so readers of the flag
        // see the toggle state.
        speakerButton = (ToggleButton) findViewById(R.id.speaker_button);
        speakerButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                if (checked)
                {
                    sendDialerBroadcast("from_call", "start_speaker");
                    speakerOn = true;
                }
                else
                {
                    sendDialerBroadcast("from_call", "stop_speaker");
                    speakerOn = false;
                }
            }
        });

        soundButton = (ToggleButton) findViewById(R.id.sound_button);
        // The sense is inverted: a checked sound toggle sends stop_sound, an unchecked one
        // start_sound.
        soundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                if (checked)
                {
                    sendDialerBroadcast("from_call", "stop_sound");
                }
                else
                {
                    sendDialerBroadcast("from_call", "start_sound");
                }
            }
        });

        muteButtonBack = (LinearLayout) findViewById(R.id.mute_button_back);
        bluetoothButtonBack = (LinearLayout) findViewById(R.id.bluetooth_button_back);
        speakerButtonBack = (LinearLayout) findViewById(R.id.speaker_button_back);
        soundButtonBack = (LinearLayout) findViewById(R.id.sound_button_back);

        inControlBar = (SeekBar) findViewById(R.id.in_control);
        // Progress is zero-based while label ids are one-based, so progress 2 whitens the old
        // label and highlights "in_control_3".
        inControlBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                resetControlLabel(seekBar);
                highlightControlLabel(seekBar, progress + 1);
            }
        });

        outControlBar = (SeekBar) findViewById(R.id.out_control);
        // Same scheme as the input bar, but with "out_control_" label names.
        outControlBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                resetControlLabel(seekBar);
                highlightControlLabel(seekBar, progress + 1);
            }
        });

        linkQualityText.setVisibility(View.GONE);
        linkQualityImage.setVisibility(View.GONE);

        // Below Gingerbread only mute and sound are shown; from Gingerbread up to Honeycomb, mute
        // and bluetooth; from Honeycomb on, mute, speaker and bluetooth. Each button's background
        // follows its button.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
        {
            muteButtonBack.setVisibility(View.VISIBLE);
            soundButtonBack.setVisibility(View.VISIBLE);
            speakerButtonBack.setVisibility(View.GONE);
            bluetoothButtonBack.setVisibility(View.GONE);

            muteButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.GONE);
            bluetoothButton.setVisibility(View.GONE);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            muteButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.GONE);
            bluetoothButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.GONE);

            muteButtonBack.setVisibility(View.VISIBLE);
            speakerButtonBack.setVisibility(View.GONE);
            bluetoothButtonBack.setVisibility(View.VISIBLE);
            soundButtonBack.setVisibility(View.GONE);
        }
        else
        {
            muteButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
            bluetoothButton.setVisibility(View.VISIBLE);
            soundButton.setVisibility(View.GONE);

            muteButtonBack.setVisibility(View.VISIBLE);
            speakerButtonBack.setVisibility(View.VISIBLE);
            bluetoothButtonBack.setVisibility(View.VISIBLE);
            soundButtonBack.setVisibility(View.GONE);
        }

        dtmfPlayer = new DtmfPlayer();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Defaults to the accept/decline layout; an outgoing call switches to the end-call layout
        // below.
        acceptDeclineButtonSpace.setVisibility(View.VISIBLE);
        endCallButtonSpace.setVisibility(View.GONE);


        // Stays registered for the life of the activity; onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(callBroadcastReceiver,
                new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));

        Intent intent = getIntent();
        String fromDialer = intent.getStringExtra("from_dialer");

        // "incoming" points the volume keys at the ring stream and keeps accept/decline visible;
        // "outgoing" goes straight to the end-call layout on the voice-call stream; a null or
        // other value leaves the defaults.
        if (fromDialer != null)
        {
            if (fromDialer.compareTo("incoming") == 0)
            {
                statusText.setText(getString(R.string.incoming_call));
                setVolumeControlStream(AudioManager.STREAM_RING);
                findViewById(R.id.endcall_button_space).setVisibility(View.INVISIBLE);
                findViewById(R.id.accept_decline_button_space).setVisibility(View.VISIBLE);
            }
            else if (fromDialer.compareTo("outgoing") == 0)
            {
                statusText.setText(getString(R.string.calling));
                showCallingState();
            }
        }

        String currNumber = getIntent().getStringExtra("number");
        numberText.setText(currNumber);
        String name = ContactUtils.getContactName(this, currNumber);

        // Shown when the contact lookup finds no name for the number.
        if (name == null)
        {
            name = getString(R.string.unknown);
        }

        nameText.setText(name);

        // The decoded photo is tried first, then the photo URI; if both are null the image keeps
        // its layout default.
        Bitmap bitmap = ContactUtils.getContactPhoto(this, currNumber);
        if (bitmap == null)
        {
            Uri imageUri = ContactUtils.getContactPhotoUri(this, currNumber);
            if (imageUri != null)
            {
                contactImage.setImageURI(imageUri);
            }
        }
        else
        {
            contactImage.setImageBitmap(bitmap);
        }

        // If creating the wake lock throws, the exception is swallowed and wakeLock stays null,
        // which the acquire below and onDestroy both check.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        try
        {
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "MobileDialer");
        }
        catch (Exception e)
        {
        }
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        intent = getIntent();
        // Lets a caller that already accepted elsewhere skip the accept button; acceptCall only
        // sends the "accept" broadcast.
        if (intent.getBooleanExtra("fromDialogue", false))
        {
            acceptCall();
        }


        // Passing handler sends sensor callbacks to the thread that created it, here the main
        // thread.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL, handler);
        if (wakeLock != null)
        {
            wakeLock.acquire();
        }
        // Together these flags show the call over the lock screen, wake the display and keep it on
        // for the life of the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // If createWifiLock throws, wifiLock stays null; if acquire throws, the lock exists but is
        // not held. onDestroy checks both cases before releasing.
        try
        {
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "MobileDialer");
            wifiLock.acquire();
        }
        catch (Exception e)
        {
            Log.e("MobileDialer", "WifiLock: ", e);
        }
    }

    private WifiManager.WifiLock wifiLock;

    /**
     * Dispatches on the clicked view's id; the end-call and decline buttons both reject the call.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.endcall_button:
                rejectCall();
                break;
            case R.id.accept_button:
                acceptCall();
                break;
            case R.id.decline_button:
                rejectCall();
                break;
            // The gain button and the panel's close button share one toggle, so either one flips
            // soundControlOpen and the panel's visibility.
            case R.id.sound_control_button:
            case R.id.close_button:
                if (!soundControlOpen)
                {
                    soundControlButton.setImageResource(R.drawable.gain_on);
                    soundControlPanel.setVisibility(View.VISIBLE);
                }
                else
                {
                    soundControlButton.setImageResource(R.drawable.gain_off);
                    soundControlPanel.setVisibility(View.GONE);
                }
                soundControlOpen = !soundControlOpen;
                break;
            // Each keypad digit sends its character as DTMF, appends it to the entered-number text
            // and plays a local tone. Tone index equals the digit for 0 to 9, with 10 for * and 11
            // for #.
            case R.id.cp_one:
                sendDialerBroadcast("send_dtmf", "1");
                enterNumberText.setText(enterNumberText.getText().toString() + "1");
                dtmfPlayer.playTone(1);
                break;
            case R.id.cp_two:
                sendDialerBroadcast("send_dtmf", "2");
                enterNumberText.setText(enterNumberText.getText().toString() + "2");
                dtmfPlayer.playTone(2);
                break;
            case R.id.cp_three:
                sendDialerBroadcast("send_dtmf", "3");
                enterNumberText.setText(enterNumberText.getText().toString() + "3");
                dtmfPlayer.playTone(3);
                break;
            case R.id.cp_four:
                sendDialerBroadcast("send_dtmf", "4");
                enterNumberText.setText(enterNumberText.getText().toString() + "4");
                dtmfPlayer.playTone(4);
                break;
            case R.id.cp_five:
                sendDialerBroadcast("send_dtmf", "5");
                enterNumberText.setText(enterNumberText.getText().toString() + "5");
                dtmfPlayer.playTone(5);
                break;
            case R.id.cp_six:
                sendDialerBroadcast("send_dtmf", "6");
                enterNumberText.setText(enterNumberText.getText().toString() + "6");
                dtmfPlayer.playTone(6);
                break;
            case R.id.cp_seven:
                sendDialerBroadcast("send_dtmf", "7");
                enterNumberText.setText(enterNumberText.getText().toString() + "7");
                dtmfPlayer.playTone(7);
                break;
            case R.id.cp_eight:
                sendDialerBroadcast("send_dtmf", "8");
                enterNumberText.setText(enterNumberText.getText().toString() + "8");
                dtmfPlayer.playTone(8);
                break;
            case R.id.cp_nine:
                sendDialerBroadcast("send_dtmf", "9");
                enterNumberText.setText(enterNumberText.getText().toString() + "9");
                dtmfPlayer.playTone(9);
                break;
            case R.id.cp_star:
                sendDialerBroadcast("send_dtmf", "*");
                enterNumberText.setText(enterNumberText.getText().toString() + "*");
                dtmfPlayer.playTone(10);
                break;
            case R.id.cp_zero:
                sendDialerBroadcast("send_dtmf", "0");
                enterNumberText.setText(enterNumberText.getText().toString() + "0");
                dtmfPlayer.playTone(0);
                break;
            case R.id.cp_hash:
                sendDialerBroadcast("send_dtmf", "#");
                enterNumberText.setText(enterNumberText.getText().toString() + "#");
                dtmfPlayer.playTone(11);
                break;
        }    // end switch
    }    // end onClick

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reports the resume to the shared tracker before deciding whether this screen stays.
        ActivityTracker.activityResumed();
        // A READY call state means there is no call to show, so the screen closes instead.
        if (SIPProvider.callState == CallState.READY)
        {
            finish();
        }
        else
        {
            // The headset profile proxy needs Honeycomb or later and an enabled adapter;
            // start_bluetooth is sent only once the proxy connects.
            if (bluetoothResumePending && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                    && bluetoothAdapter.isEnabled())
            {
                profileListener = new BluetoothProfile.ServiceListener()
                {

                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy)
                    {
                        if (profile == BluetoothProfile.HEADSET)
                        {
                            bluetoothHeadset = (BluetoothHeadset) proxy;
                            try
                            {
                                // Any exception from the broadcast is ignored, leaving the proxy
                                // stored in bluetoothHeadset.
                                sendDialerBroadcast("from_call", "start_bluetooth");
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }

                    @Override
                    public void onServiceDisconnected(int profile)
                    {

                    }
                };
                bluetoothAdapter.getProfileProxy(this, profileListener,
                        BluetoothProfile.HEADSET);
            }
            else if (bluetoothResumePending && !bluetoothAdapter.isEnabled())
            {
                bluetoothButton.setChecked(false);
            }
            // Cleared on every path that does not finish, so one press triggers at most one retry
            // here.
            bluetoothResumePending = false;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    @Override
    protected void onDestroy()
    {
        // Restores the stream saved in onCreate before the window goes away.
        setVolumeControlStream(savedVolumeStream);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(callBroadcastReceiver);

        // Sends a stop message for each of the speaker, mute and bluetooth toggles still checked,
        // so that state does not outlive the screen.
        if (speakerButton.isChecked())
        {
            sendDialerBroadcast("from_call", "stop_speaker");
        }

        if (muteButton.isChecked())
        {
            sendDialerBroadcast("from_call", "stop_mute");
        }

        if (bluetoothButton.isChecked())
        {
            sendDialerBroadcast("from_call", "stop_bluetooth");
        }
        // Releases the headset proxy if one is still held; this does nothing if it was already
        // closed when bluetooth was turned off.
        closeHeadsetProxy();

        // Stops proximity callbacks, then releases each lock only if it exists and is held.
        sensorManager.unregisterListener(this);
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        if (wifiLock != null && wifiLock.isHeld())
            wifiLock.release();
        super.onDestroy();
    }

    /**
     * Quality levels below this value are shown as poor; levels at or above it are shown as fair.
     */
    private final int qualityLevelLimit = 5;
    private BroadcastReceiver callBroadcastReceiver = new BroadcastReceiver()
    {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // DialerService sends one extra on this action, and the extra's name picks the case.
            String action = intent.hasExtra("display_duration") ? "display_duration"
                    : intent.hasExtra("display_status") || intent.hasExtra("call_finish") ? "call_status" : "";
            // Dispatches on the action name derived above; an empty action matches no case and
            // does nothing.
            switch (action)
            {
                case "call_status":
                    // call_finish ends the call the same way as the call-ended status.
                    final String callStatus = intent.hasExtra("call_finish") ? getString(R.string.call_ended)
                            : intent.getStringExtra("display_status");

                    // The status is matched against localized resource strings, so the sender must
                    // send those exact texts for a case to run.
                    if (statusText != null)
                    {
                        statusText.setText(callStatus);

                        if (callStatus.equals(getResources().getString(R.string.on_call)))
                        {
                            // This is where the layout switches from accept/decline to end-call
                            // after acceptCall or an outgoing call connects.
                            showCallingState();
                        }
                        else if (callStatus.equals(getResources().getString(R.string.call_ended)))
                        {
                            // Waits 1500 ms before finish so "call ended" stays visible; meanwhile
                            // the dialpad is closed and the quality bar hidden.
                            int delay = 1500;
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    finish();
                                }
                            }, delay);

                            if (dialpadDrawer.isOpened())
                            {
                                dialpadDrawer.close();
                            }
                            hideQualityBar();
                        }
                        else if (callStatus.equals(getResources().getString(R.string.bad_network_quality_in)))
                        {
                            linkQualityText.setTextColor(getResources().getColor(R.color.poor));
                            linkQualityImage.setImageResource(R.drawable.call_poor_link_quality_image);
                            qualityBar.setVisibility(View.VISIBLE);
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    qualityBar.setVisibility(View.INVISIBLE);
                                }
                            }, 3000);
                        }
                        else if (callStatus.equals(getResources().getString(R.string.avg_network_quality_in)))
                        {
                            linkQualityText.setTextColor(getResources().getColor(R.color.fair));
                            linkQualityImage.setImageResource(R.drawable.call_fair_link_quality_image);
                            qualityBar.setVisibility(View.VISIBLE);
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    qualityBar.setVisibility(View.INVISIBLE);
                                }
                            }, 3000);
                        }
                        else if (callStatus.equals(getResources().getString(R.string.good_network_quality_in)))
                        {
                            linkQualityText.setTextColor(getResources().getColor(R.color.good));
                            linkQualityImage.setImageResource(R.drawable.call_good_link_quality_image);
                            qualityBar.setVisibility(View.VISIBLE);
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    qualityBar.setVisibility(View.INVISIBLE);
                                }
                            }, 3000);
                        }
                        else if (callStatus.equals(getResources().getString(R.string.good_network_quality_out)))
                        {
                            linkQualityText.setTextColor(getResources().getColor(R.color.good));
                            linkQualityImage.setImageResource(R.drawable.call_good_link_quality_image);
                            qualityBar.setVisibility(View.VISIBLE);
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    qualityBar.setVisibility(View.INVISIBLE);
                                }
                            }, 3000);
                        }
                    }
                    break;

                case "display_duration":
                    timerText.setText(intent.getStringExtra("display_duration"));
                    break;

                // A quality_level of -1 means the extra is absent and nothing changes. A level of
                // 3 shows the poor text; a level of 7 shows fair, with a choice of 1 picking the
                // outgoing text and any other value the incoming one.
                case "network_quality":
                    int totalQualityLevel = intent.getIntExtra("quality_level", -1);
                    byte choice = (byte) intent.getIntExtra("choice", 0);
                    if (totalQualityLevel != -1)
                    {
                        if (totalQualityLevel < qualityLevelLimit)
                        {
                            linkQualityText.setTextColor(getResources().getColor(R.color.poor));
                            linkQualityImage.setImageResource(R.drawable.call_poor_link_quality_image);

                            linkQualityText.setText(getResources().getString(R.string.bad_network_quality_in));

                        }
                        else
                        {
                            linkQualityText.setTextColor(getResources().getColor(R.color.fair));
                            linkQualityImage.setImageResource(R.drawable.call_fair_link_quality_image);
                            String text = choice == 1 ? getResources().getString(R.string.avg_network_quality_out) :
                                    getResources().getString(R.string.avg_network_quality_in);
                            linkQualityText.setText(text);

                        }
                    }
                    break;
            } // end switch
        } // end onReceive
    }; // end BroadcastReceiver

    // Turns the label of the previously selected gain level back to white
    private void resetControlLabel(SeekBar seekBar)
    {
        // Picks the remembered label for whichever bar fired; any other bar id falls to the output
        // label.
        String labelId;
        if (seekBar.getId() == R.id.in_control)
        {
            labelId = inControlId;
        }
        else
        {
            labelId = outControlId;
        }
        if (labelId != null)
        {
            ((TextView) findViewById(getResources().getIdentifier(labelId, "id", getPackageName())))
                    .setTextColor(Color.WHITE);
        }
    }

    // Remembers and highlights the label of the newly selected gain level
    private void highlightControlLabel(SeekBar seekBar, int level)
    {
        // Builds the label's resource name from the level and stores it, so the next reset whitens
        // this label.
        String labelId;
        if (seekBar.getId() == R.id.in_control)
        {
            labelId = "in_control_" + level;
            inControlId = labelId;
        }
        else
        {
            labelId = "out_control_" + level;
            outControlId = labelId;
        }
        ((TextView) findViewById(getResources().getIdentifier(labelId, "id", getPackageName())))
                .setTextColor(Color.GREEN);
    }

    /**
     * Rates the link from the shared packet counters; a received count of zero shows the network
     * error text and the busy icon.
     */
    private void updateLinkQuality()
    {
        if (PacketStats.getReceivedCount() == 0)
        {
            linkQualityText.setText(getString(R.string.quality_network_error));
            linkQualityImage.setBackgroundResource(android.R.drawable.presence_busy);
        }
        else
        {
            // The missing count is divided by 5: 150 missing gives 30, which falls in the 21 to 40
            // band and shows medium. Both counters are then reset, so each call measures a fresh
            // window.
            int missingPercent = PacketStats.getMissingCount() / 5;
            PacketStats.resetMissingCount();
            PacketStats.resetReceivedCount();
            Log.i("CallQuality", "missing % is " + missingPercent);
            if (missingPercent <= 20)
            {
                linkQualityText.setText(getString(R.string.quality_good));
                linkQualityImage.setBackgroundResource(android.R.drawable.presence_online);
            }
            else if (missingPercent <= 40)
            {
                linkQualityText.setText(getString(R.string.quality_medium));
                linkQualityImage.setBackgroundResource(android.R.drawable.presence_away);
            }
            else
            {
                linkQualityText.setText(getString(R.string.quality_poor));
                linkQualityImage.setBackgroundResource(android.R.drawable.presence_busy);
            }
            // Both views keep the GONE visibility they had since onCreate, even after being
            // updated.
            linkQualityText.setVisibility(View.GONE);
            linkQualityImage.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bar at once, then after 200 ms resets the DTMF count and refreshes link quality on
     * the handler's thread.
     */
    final void hideQualityBar()
    {
        qualityBar.setVisibility(View.INVISIBLE);

        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                dtmfPressCount = 0;
                updateLinkQuality();
            }
        }, 200);
    }

    /**
     * Each broadcast carries exactly one string extra under a fresh intent; it is sent through
     * LocalBroadcastManager, so only receivers in this app process get it.
     */
    final void sendDialerBroadcast(String key, String value)
    {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // -------------------------------------------
        // this part handles the physical button calls
        // -------------------------------------------
        KeyCharacterMap kmap = KeyCharacterMap.load(keyEvent.getDeviceId());

        // getNumber maps the key through the device's character map, so a number-row key yields
        // '0' to '9', '#' or '*'.
        char number = (char) kmap.getNumber(keyCode);   // number (0~9)

        // Digit, '#', '*' and delete keys are consumed without action. The call key accepts, the
        // end-call key rejects, and any other key returns false so it is not handled here.
        if (((number >= '0') && (number <= '9'))
                || ((number == '#') || (number == '*'))
                || (keyCode == KeyEvent.KEYCODE_DEL))
        {
        }
        else if (keyCode == KeyEvent.KEYCODE_CALL)
        {
            acceptCall();
        }
        else if (keyCode == KeyEvent.KEYCODE_ENDCALL)
        {
            rejectCall();
        }
        else
        {
            return false;
        }

        return true;
    } // end onKeyDown

    /**
     * Only asks for the call to be answered; the layout changes when the "on call" status comes
     * back through the receiver.
     */
    private void acceptCall()
    {
        sendDialerBroadcast("from_call", "accept");
    }

    /**
     * Sends the reject request and hides the quality bar; the screen itself closes only when a
     * "call ended" status arrives or onResume sees READY.
     */
    private void rejectCall()
    {
        sendDialerBroadcast("from_call", "reject");
        hideQualityBar();
    }

    /**
     * Points the volume keys at the in-call stream and swaps the accept/decline row for the
     * end-call row.
     */
    final void showCallingState()
    {
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        findViewById(R.id.accept_decline_button_space).setVisibility(View.INVISIBLE);
        findViewById(R.id.endcall_button_space).setVisibility(View.VISIBLE);
    }

    /**
     * Turning on with the adapter off launches the system enable request (code 100), answered in
     * onActivityResult. On Honeycomb or later, start_bluetooth waits for the headset proxy to
     * connect; older versions toast and send it at once.
     */
    final void setBluetoothRoute(boolean useBluetooth)
    {
        if (useBluetooth)
        {
            if (!bluetoothAdapter.isEnabled())
            {
                Intent requestEnable = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(requestEnable, 100);
            }
            else
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    profileListener = new BluetoothProfile.ServiceListener()
                    {

                        @Override
                        public void onServiceConnected(int profile, BluetoothProfile proxy)
                        {
                            if (profile == BluetoothProfile.HEADSET)
                            {
                                bluetoothHeadset = (BluetoothHeadset) proxy;
                                sendDialerBroadcast("from_call", "start_bluetooth");
                            }
                        }

                        @Override
                        public void onServiceDisconnected(int profile)
                        {
                        }
                    };

                    bluetoothAdapter.getProfileProxy(this, profileListener,
                            BluetoothProfile.HEADSET);
                }
                else
                {
                    Toast.makeText(this, getString(R.string.bluetooth_on),
                            Toast.LENGTH_LONG).show();
                    sendDialerBroadcast("from_call", "start_bluetooth");
                }
            }
        }
        else
        {
            Toast.makeText(this, getString(R.string.bluetooth_off),
                    Toast.LENGTH_SHORT).show();
            // Turning off always sends stop_bluetooth, whether or not a headset proxy was
            // obtained, and lets the proxy go.
            sendDialerBroadcast("from_call", "stop_bluetooth");
            closeHeadsetProxy();
        }
    }

    /**
     * Nulling the field after closing makes repeat calls, such as the one in onDestroy after a
     * toggle-off, do nothing.
     */
    private void closeHeadsetProxy()
    {
        if (bluetoothHeadset != null)
        {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
            bluetoothHeadset = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 100 is the enable request from setBluetoothRoute. On success the route is retried
        // with the adapter now on; a refusal unchecks the toggle, whose off branch sends
        // stop_bluetooth.
        if (requestCode == 100)
        {
            if (resultCode == RESULT_OK)
            {
                setBluetoothRoute(true);
            }
            else
            {
                bluetoothButton.setChecked(false);
            }
        }
    }
}
