/*
 * Runs the video-call screen. onCreate picks the capture size from the saved bitrate choice, sizes
 * the remote video view to the screen, registers local broadcast receivers and attaches surface
 * callbacks; once the preview surface exists, CameraSurfaceCallback opens the camera and calls
 * createEncoder. Incoming video is handled by startPlaying, which replaces any player and picks a
 * controller from codecType. Mute, speaker, DTMF and reject are sent to the dialer as local
 * broadcasts, and the buttons only mirror the requested state. The control bar hides 5 seconds
 * after start; toggleControls shows it again or, if it is already shown, pushes the hide back.
 * Static fields carry state that the helper classes read, and onDestroy undoes what onCreate
 * registered.
 */
package com.elvalio.itelmobiledialer.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraManager;
import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.itelmobiledialer.customview.PreviewTouchListener;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.VideoBitrates;
import com.elvalio.itelmobiledialer.video.controller.H2631998VideoController;
import com.elvalio.itelmobiledialer.video.controller.H263VideoController;
import com.elvalio.itelmobiledialer.video.controller.H264VideoController;
import com.elvalio.itelmobiledialer.video.controller.VideoController;
import com.elvalio.itelmobiledialer.video.encoding.Encoder;
import com.elvalio.itelmobiledialer.video.encoding.H263Encoder;
import com.elvalio.itelmobiledialer.video.encoding.H264Encoder;
import com.elvalio.itelmobiledialer.video.encoding.H264ParameterSets;
import com.elvalio.itelmobiledialer.video.player.PrimaryVideoPlayer;
import com.elvalio.itelmobiledialer.video.player.RenderingSurface;
import com.elvalio.itelmobiledialer.video.player.SecondaryVideoPlayer;
import com.elvalio.itelmobiledialer.video.player.VideoPlayer;
import com.elvalio.itelmobiledialer.video.utility.ColorFormatAndRotationHandler;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class VideoCallFrameActivity extends Activity implements
        SensorEventListener {
    
    /**
     * Static so CameraSurfaceCallback can reach the preview surface. It is assigned in onCreate
     * and stays null until then.
     */
    public static SurfaceView localPreview;

    /**
     * CameraSurfaceCallback overwrites cameraId with 1 when that camera exists and with 0
     * otherwise. onCreate overwrites orientation from the configuration.
     */
    public static int cameraId = 1;
    public static int orientation = 1;

    /**
     * Set to true by createEncoder once it gets past the codec branch without an exception.
     */
    public static boolean encoderStarted = false;
    private H264ParameterSets h264ParameterSets;

    static String TAG = "VideoCallFrameActivity";

    /**
     * The hold button flips it and every new screen starts off hold; it is static so that the encoder,
     * which sends nothing on hold, can read it.
     */
    public static boolean onHold = false;
    /**
     * Screen size in pixels from the default display, filled in by onCreate.
     */
    public static double screenWidth = 1;
    public static double screenHeight = 1;
    /**
     * Pixel size of the remote video view. The starting 240x320 is replaced by the size onCreate
     * computes.
     */
    public static double videoViewWidth = 240;
    public static double videoViewHeight = 320;
    /**
     * Holds MEDIUM or SMALL, set by enlargePreview and shrinkPreview.
     */
    public String previewSize = "MEDIUM";
    LinearLayout controlsLayout = null;
    LinearLayout durationLayout = null;
    /**
     * Started in onCreate and cancelled in onDestroy.
     */
    CallTimerThread callTimerThread = new CallTimerThread(VideoCallFrameActivity.this);
    /**
     * Replaced in onCreate by the entry that the saved video_bitrate index selects.
     */
    String videoBitrate = VideoBitrates.BITRATES[2];
    VideoPlayer videoPlayer = null;
    VideoController videoController;
    Encoder encoder = null;
    /**
     * Volatile, so a write made on another thread through markSessionStarted is seen by readers on
     * other threads without locking.
     */
    volatile boolean sessionStarted = false;
    SurfaceView remoteVideoView;
    /**
     * Capture and playback size in pixels, either 640x480 or 320x240, set in onCreate from the
     * bitrate choice.
     */
    int videoWidth;
    int videoHeight;
    /**
     * The negotiated codec is 264, 263 or 2631998. onCreate replaces this default with the
     * codec_type extra.
     */
    int codecType = 264;
    Handler mainHandler = null;
    private String phoneNumber;
    
    /**
     * Registered in onCreate for kill_video_activity and open_ffmpeg_decoder, the actions sent by
     * broadcastKillVideo and broadcastOpenFfmpegDecoder. Both are unregistered in onDestroy.
     */
    private BroadcastReceiver killReceiver = new KillVideoReceiver(this);
    private BroadcastReceiver ffmpegReceiver = new FfmpegDecoderReceiver(this);
    BroadcastReceiver dialerReceiver = new DialerBroadcastReceiver(this);
    CameraManager cameraManager;
    Animation slideUpButtons;
    Animation slideDownButtons;
    Animation slideUpDuration;
    Animation slideDownDuration;
    PreviewTouchListener previewTouchListener;
    Animation.AnimationListener slideDownListener;
    Animation.AnimationListener slideUpListener;
    GestureDetectorCompat gestureDetector;
    SurfaceHolder.Callback remoteSurfaceCallback;
    SurfaceHolder.Callback localSurfaceCallback;
    TextView nameTextView;
    TextView timerTextView;
    ImageView dialpadHandle;
    ImageView keypadButton;
    /**
     * The pending auto-hide task and its timer. rescheduleHideTimer replaces both, because a
     * cancelled Timer cannot schedule again.
     */
    TimerTask hideTask;
    Timer hideTimer;
    /**
     * Time of the last toggleControls call, in milliseconds since the epoch.
     */
    long lastTapTime;
    SharedPreferences preferences;
    /**
     * Display density, used by enlargePreview and shrinkPreview to turn dp sizes into pixels.
     */
    float density;
    private ImageView speakerButton;
    private ImageView muteButton;
    private ImageView holdButton;
    private MultiDirectionSlidingDrawer dialpadDrawer;
    /**
     * The volume stream in effect before onCreate switched to the voice-call stream; onDestroy
     * restores it.
     */
    private int savedVolumeStream;
    private WifiManager.WifiLock wifiLock;
    /**
     * Local copies of the state last sent to the dialer. The dialer's own state is never read
     * back.
     */
    private boolean muted = false;
    private boolean speakerOn = false;

    /**
     * Sets sessionStarted and always returns true.
     */
    static boolean markSessionStarted(VideoCallFrameActivity activity) {
        activity.sessionStarted = true;
        return true;
    }

    /**
     * Sends the local broadcast that killReceiver listens for, with videoCrashed as the
     * video_crashed extra. LocalBroadcastManager delivers only to receivers in this process.
     */
    public static void broadcastKillVideo(Context context, String videoCrashed) {
        Intent killVideoIntent = new Intent("kill_video_activity");
        killVideoIntent.putExtra("video_crashed", videoCrashed);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(killVideoIntent);
    }

    /**
     * Sends the open_ffmpeg_decoder local broadcast that ffmpegReceiver is registered for.
     */
    public static void broadcastOpenFfmpegDecoder(Context context) {
        Intent openFfmpegIntent = new Intent("open_ffmpeg_decoder");
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(openFfmpegIntent);
    }

    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_main);

        // Handler on the main thread, used by postUiUpdate to run UI work that other threads ask
        // for.
        mainHandler = new Handler(getMainLooper());
        onHold = false;

        // Together these flags let the screen show over the lock screen, dismiss the keyguard,
        // turn the display on and keep it on during the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A full Wi-Fi lock keeps the radio active while the call runs. If the lock cannot be
        // made, the call goes on without it and only the error is logged. releaseWifiLock gives
        // the lock up.
        try {
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "MobileDialer");
            wifiLock.acquire();
        } catch (Exception e1) {
            Log.e("MobileDialer", "WifiLock: ", e1);
        }

        LocalBroadcastManager.getInstance(VideoCallFrameActivity.this)
                .registerReceiver(killReceiver, new IntentFilter("kill_video_activity"));

        LocalBroadcastManager.getInstance(VideoCallFrameActivity.this)
                .registerReceiver(ffmpegReceiver, new IntentFilter("open_ffmpeg_decoder"));

        preferences = getSharedPreferences("MobileDialer", MODE_PRIVATE);

        // The saved index picks a bitrate entry and defaults to 2. Entries 0 and 1 capture at
        // 640x480 and every other entry at 320x240; for example, with no saved value, entry 2
        // gives 320x240.
        int videoBitrateNumber = preferences.getInt("video_bitrate", 2);
        videoBitrate = VideoBitrates.BITRATES[videoBitrateNumber];
        if (videoBitrate.equalsIgnoreCase(VideoBitrates.BITRATES[0])) {
            videoWidth = 640;
            videoHeight = 480;
        } else if (videoBitrate.equalsIgnoreCase(VideoBitrates.BITRATES[1])) {
            videoWidth = 640;
            videoHeight = 480;
        } else {
            videoWidth = 320;
            videoHeight = 240;
        }

        // Newer platforms use getSize; older ones fall back to the deprecated width and height
        // getters.
        WindowManager wm = getWindowManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            final Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Display display = wm.getDefaultDisplay();
            screenWidth = display.getWidth(); // deprecated
            screenHeight = display.getHeight(); // deprecated

        }

        // Passed to the camera manager when it opens or switches cameras.
        orientation = getResources().getConfiguration().orientation;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Used later to turn dp sizes into pixels.
        density = metrics.density;

        remoteVideoView = (SurfaceView) findViewById(R.id.videoPlayer);
        localPreview = (SurfaceView) findViewById(R.id.cameraPreview);
        controlsLayout = (LinearLayout) findViewById(R.id.view);
        durationLayout = (LinearLayout) findViewById(R.id.durationView);
        nameTextView = (TextView) findViewById(R.id.nametview);
        timerTextView = (TextView) findViewById(R.id.timertview);

        speakerButton = (ImageView) findViewById(R.id.speaker_button);
        keypadButton = (ImageView) findViewById(R.id.keypad_button);
        muteButton = (ImageView) findViewById(R.id.mute_button);
        holdButton = (ImageView) findViewById(R.id.hold_button);
        dialpadDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.dialpad_drawer);
        dialpadHandle = (ImageView) findViewById(R.id.handle);
        dialpadDrawer.setOnDrawerOpenListener(new DialpadDrawerListener(this));

        dialpadDrawer.setOnDrawerCloseListener(new DialpadDrawerCloseListener(this));

        ViewParent remoteVideoViewParent = remoteVideoView.getParent();
        ViewGroup.LayoutParams remoteVideoViewLayoutParams = remoteVideoView.getLayoutParams();

        // One branch fills the screen width and scales the height by videoWidth/videoHeight; for
        // example, a width of 1080 at 640x480 gives 1080x1440. The other branch fills the screen
        // height and scales the width by videoHeight/videoWidth; for example, a height of 1920 at
        // 320x240 gives 1440x1920.
        if (screenHeight / screenWidth > videoWidth / videoHeight) {
            videoViewWidth = screenWidth;
            videoViewHeight = screenWidth * videoWidth / videoHeight;
        } else {
            videoViewHeight = screenHeight;
            videoViewWidth = screenHeight * videoHeight / videoWidth;
        }

        // The int cast drops any fractional pixels.
        remoteVideoViewLayoutParams.width = (int) videoViewWidth;
        remoteVideoViewLayoutParams.height = (int) videoViewHeight;

        remoteVideoView.setLayoutParams(remoteVideoViewLayoutParams);

        try {
            float videoViewX = remoteVideoView.getX();
            float videoViewY = remoteVideoView.getY();
            localPreview.setY(videoViewY / 2);
            localPreview.setX(videoViewX);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The starting intent must carry codec_type as a decimal string, plus number. A
        // non-numeric codec_type makes parseInt throw and stops onCreate.
        Bundle extra = getIntent().getExtras();
        codecType = Integer.parseInt(extra.getString("codec_type"));

        // Display call information
        phoneNumber = extra.getString("number");
        nameTextView.setText(phoneNumber);
        // Falls back to the raw number when no contact name is found.
        String callerName = ContactUtils.getContactName(VideoCallFrameActivity.this, phoneNumber);

        if (callerName == null) {
            callerName = phoneNumber;
        }

        nameTextView.setText(callerName);
        callTimerThread.start();

        // The camera is opened and the encoder started only once the preview surface exists, in
        // CameraSurfaceCallback.surfaceCreated.
        localSurfaceCallback = new CameraSurfaceCallback(this);
        remoteSurfaceCallback = new RemoteSurfaceCallback(this);
        localPreview.getHolder().addCallback(localSurfaceCallback);
        remoteVideoView.getHolder().addCallback(remoteSurfaceCallback);
        
        slideDownListener = new SlideDownAnimationListener(this);

        slideUpListener = new SlideUpAnimationListener(this);
        slideDownButtons = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.buttons_slide_down);
        slideUpButtons = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.buttons_slide_up);

        slideDownButtons.setAnimationListener(slideDownListener);
        slideUpButtons.setAnimationListener(slideUpListener);

        slideUpDuration = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.duration_slide_up);
        slideDownDuration = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.duration_slide_down);

        slideUpDuration.setAnimationListener(slideDownListener);
        slideDownDuration.setAnimationListener(slideUpListener);

        lastTapTime = 0;

        // A daemon timer, so it does not keep the process alive; the first hide runs 5000 ms after
        // creation.
        hideTimer = new Timer(true);
        hideTask = new HideControlsTask(this);
        hideTimer.schedule(hideTask, 5000);

        // Receives broadcasts the dialer sends to this screen; unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(dialerReceiver, new IntentFilter(
                        "com.elvalio.dialer.broadcastfromdialer"));

        RelativeLayout mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
        previewTouchListener = new PreviewTouchListener(
                VideoCallFrameActivity.this, VideoCallFrameActivity.this, localPreview,
                mainRelativeLayout);
        localPreview.setOnTouchListener(previewTouchListener);

        // Fed every touch event from onTouchEvent.
        gestureDetector = new GestureDetectorCompat(this, new VideoGestureListener(this));

        // Saved before the switch so that onDestroy can restore it. After the switch, the hardware
        // volume keys adjust the voice-call stream.
        savedVolumeStream = getVolumeControlStream();
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Calls start with the speaker on, and the speaker button is set to match.
        setSpeakerState(true);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every touch goes to the gesture detector first. Its result is ignored, and the default
        // handling decides the return value.
        this.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        ActivityTracker.activityResumed();

        // If the SIP layer reports READY when the screen resumes, the screen closes instead of
        // showing.
        if (SIPProvider.callState == CallState.READY) {
            finish();
        }
    }
    

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Passes the new display rotation and the capture size to the camera manager before the
		// default handling runs.
		cameraManager.updateRotation(getWindowManager().getDefaultDisplay().getRotation(), videoWidth, videoHeight);
		super.onConfigurationChanged(newConfig);
	}

    protected void onPause() {
        Log.i(TAG, "onPause");
        // Tells the tracker the screen has left the foreground, paired with activityResumed in
        // onResume.
        ActivityTracker.activityPaused();
        super.onPause();
    }

    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        
        // Undoes the onCreate setup: the call timer thread, the controls' hide timer, the three
        // local receivers, speaker mode and the volume stream.
        callTimerThread.cancel();
        hideTimer.cancel();
        LocalBroadcastManager.getInstance(VideoCallFrameActivity.this).unregisterReceiver(killReceiver);
        LocalBroadcastManager.getInstance(VideoCallFrameActivity.this).unregisterReceiver(ffmpegReceiver);
        LocalBroadcastManager.getInstance(VideoCallFrameActivity.this).unregisterReceiver(dialerReceiver);
        setSpeakerState(false);
        setVolumeControlStream(savedVolumeStream);
        
        super.onDestroy();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Builds and starts the encoder for codecType: 264 gets the H.264 one, 263 and 2631998 the H.263
     * one. Any other value returns null, which CameraSurfaceCallback treats as fatal. On an exception
     * the activity finishes and null is returned.
     */
    protected final Encoder createEncoder() {
        Encoder encoder = null;

        try {
            if (codecType == 264) {
                Log.i(TAG, "VIDEO_SELECTED_CODEC_LIBRARY_FOR_NEXT_RUN_FOR_H264 : "
                        + preferences.getString(
                                "video_selected_codec_for_next_run_for_h264",
                                "video_codec_library_undefined"));
                encoder = new H264Encoder(videoWidth, videoHeight, VideoCallFrameActivity.this);
                // Both branches pass the frame size with the height first and the width second.
                ColorFormatAndRotationHandler.setFrameSize(videoHeight, videoWidth);
                // The start time is in microseconds: nanoTime divided by 1000, so 5,000,000,000 ns
                // becomes 5,000,000.
                encoder.setStartTime(System.nanoTime() / 1000);
                encoder.start();
            } else if (codecType == 263 || codecType == 2631998) {
                encoder = new H263Encoder(videoWidth, videoHeight, VideoCallFrameActivity.this);
                ColorFormatAndRotationHandler.setFrameSize(videoHeight, videoWidth);
                encoder.setStartTime(System.nanoTime() / 1000);
                encoder.start();
            } else {
                encoder = null;
            }

            encoderStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        return encoder;
    }

    private void setSpeakerState(boolean isOn) {
        // The request goes to the dialer as a broadcast. The button background then shows the new
        // state: pressed when on, transparent when off.
        if (isOn) {
            sendDialerBroadcast("from_call", "start_speaker");
            speakerOn = true;
            speakerButton.setBackgroundResource(R.drawable.btn_rec_pressed);
        } else {
            sendDialerBroadcast("from_call", "stop_speaker");
            speakerOn = false;
            speakerButton.setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
        }
    }

    final void postUiUpdate() {
        // Posting to the main-looper handler lets this be called from any thread; the runnable
        // runs later on the UI thread.
        mainHandler.post(new UiUpdateRunnable(this));
    }
    
    private void sendDialerBroadcast(String key, String msg) {
        // Every control message uses this one action with a single extra, such as from_call set to
        // start_mute, or send_dtmf set to a digit.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(key, msg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void onClick(View v) {
        boolean newMuteState;
        
        // Dispatches on the clicked view's id; any id not listed here is treated as a keypad key.
        switch(v.getId()) {
        case R.id.endcall_button:
            rejectCall();
            break;
        case R.id.mute_button:
            // Flips the local mute flag, tells the dialer, shows a toast and sets the button
            // background to match.
            newMuteState = !muted;
            if (newMuteState) {
                Toast.makeText(this, getString(R.string.mute_on), Toast.LENGTH_SHORT).show();
                sendDialerBroadcast("from_call", "start_mute");
                muted = true;
                muteButton.setBackgroundResource(R.drawable.btn_rec_pressed);
            }
            else {
                Toast.makeText(this, getString(R.string.mute_off), Toast.LENGTH_SHORT).show();
                sendDialerBroadcast("from_call", "stop_mute");
                muted = false;
                muteButton.setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
            }
            break;
        case R.id.speaker_button:
            setSpeakerState(!speakerOn);
            break;
        case R.id.keypad_button:
            // The button shows the drawer state it asks for, while the drawer listeners update the
            // handle icon.
            if (! dialpadDrawer.isOpened()) {
                dialpadDrawer.open();
                keypadButton
                        .setBackgroundResource(R.drawable.btn_rec_pressed);
            } else {
                dialpadDrawer.close();
                keypadButton
                        .setBackgroundColor(getResources().getColor(
                                android.R.color.transparent));
            }
            break;
        case R.id.hold_button:
            // Only flips the flag; nothing is sent to the dialer.
            onHold = !onHold;
            break;
        case R.id.cameraSwitchButton:
            Toast.makeText(getApplicationContext(), "Switching Camera", Toast.LENGTH_SHORT).show();
            // Switches using the current capture size and the orientation read in onCreate.
            cameraManager.switchCamera(videoWidth, videoHeight, orientation);
            break;
        default:
            // The keypad's keys carry their digit as tag; it goes to the dialer as DTMF.
            sendDialerBroadcast("send_dtmf", (String) v.getTag());
            break;
		}
	}

    public final void enlargePreview() {
        View videoContainer = (View) localPreview.getParent();

        ViewGroup.LayoutParams previewViewLayoutParams = localPreview.getLayoutParams();

        // 120x160 dp converted to pixels with +0.5 rounding, which at density 2.0 gives 240x320
        // px.
        previewViewLayoutParams.width = (int) (120 * density + 0.5f);
        previewViewLayoutParams.height = (int) (160 * density + 0.5f);

        localPreview.setLayoutParams(previewViewLayoutParams);

        try {
            float videoViewX = videoContainer.getX();
            float videoViewY = videoContainer.getY();
            float previewViewX = localPreview.getX();
            float previewViewY = localPreview.getY();

            // If the preview sits at or before its parent's left or top edge, it is moved in by 45
            // dp or 60 dp. At density 2.0 that is 90.5 px and 120.5 px.
            if (previewViewX <= videoViewX) {
                localPreview.setX(videoViewX + (45 * density + 0.5f));
            }
            if (previewViewY <= videoViewY) {
                localPreview.setY(videoViewY + (60 * density + 0.5f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        previewSize = "MEDIUM";
    }
    
    public final void shrinkPreview() {
        ViewGroup.LayoutParams previewViewLayoutParams = localPreview.getLayoutParams();

        // 75x100 dp in pixels, for example 150x200 px at density 2.0. Unlike enlargePreview, this
        // leaves the position unchanged.
        previewViewLayoutParams.width = (int) (75 * density + 0.5f);
        previewViewLayoutParams.height = (int) (100 * density + 0.5f);

        localPreview.setLayoutParams(previewViewLayoutParams);

        previewSize = "SMALL";
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Digits, '#', '*' and delete are consumed so they have no default effect. Every other key
		// gets the default handling, which closes the screen on back.
		char number = KeyCharacterMap.load(keyEvent.getDeviceId())
				.getNumber(keyCode);
		if ((number >= '0' && number <= '9') || number == '#' || number == '*'
				|| keyCode == KeyEvent.KEYCODE_DEL) {
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
    
    final void rejectCall() {
		// Asks the dialer to reject the call, queues the UI update on the main thread and then
		// shuts down the video controller.
		sendDialerBroadcast("from_call", "reject");
		postUiUpdate();
		videoController.shutdown();
	}
    
    public final void releaseWifiLock() {
		// Releasing only a held lock avoids the exception a reference-counted WifiLock throws when
		// it is released more times than it was acquired.
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
	}
    
    @Override
	public void onSensorChanged(SensorEvent event) {

		Window window = getWindow();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// values[0] is read as a distance. Any positive value shows the content and leaves
		// fullscreen; zero or less hides the content and goes fullscreen. For example, 5.0 shows
		// and 0.0 hides.
		float distance = event.values[0];

		// The first child of the content frame is the root of the layout inflated by
		// setContentView.
		View v = ((ViewGroup) window.getDecorView().findViewById(
				android.R.id.content)).getChildAt(0);

		if (distance > 0.0) {
			v.setVisibility(View.VISIBLE);
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			v.setVisibility(View.INVISIBLE);
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		window.setAttributes(params);
	}
    
    /**
     * Cancels the timer and task passed in (the current ones), then schedules a fresh hide 5000 ms
     * ahead and keeps it as the current one.
     */
    public final void rescheduleHideTimer(Timer hideTimer, TimerTask hideTask) {

        if (hideTimer != null) {
            hideTimer.cancel();
        }
        // A cancelled Timer cannot schedule again, so a new daemon timer is made, and both the
        // field and the parameter point to it.
        hideTimer = this.hideTimer = new Timer(true);
        if (hideTask != null) {
            hideTask.cancel();
        }
        // A TimerTask can be scheduled only once, so a fresh task replaces the old one.
        hideTask = this.hideTask = new RescheduledHideControlsTask(this);
        hideTimer.schedule(hideTask, 5000);
    }
    
    public final void toggleControls() {
    	// Recorded on every call, whether the controls were hidden or already visible.
    	lastTapTime = System.currentTimeMillis();
        Log.w("SingleTap", "visilibility : " + controlsLayout.getVisibility());
        // Hidden controls are shown with their slide animations, while visible ones only get their
        // hide pushed back 5 seconds. Any other visibility, such as GONE, does nothing.
        if (controlsLayout.getVisibility() == View.INVISIBLE) {
            controlsLayout.setVisibility(View.VISIBLE);
            controlsLayout.startAnimation(slideUpButtons);
            durationLayout.setVisibility(View.VISIBLE);
            durationLayout.startAnimation(slideDownDuration);
        } else if (controlsLayout.getVisibility() == View.VISIBLE) {
            rescheduleHideTimer(hideTimer, hideTask);
        }
	}

    // Replaces any running player and starts the controller that matches the negotiated codec.
    static void startPlaying(VideoCallFrameActivity activity, RenderingSurface surface, boolean usePrimaryPlayer) {
        Log.d("VideoCallFrameActivity", "startPlaying() function called");
        try {
            // Stopping the old player has its own try, so a failure there is only logged and the
            // new player is still built.
            try {
                if (activity.videoPlayer != null) {
                    activity.videoPlayer.stop();
                    activity.videoPlayer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 264 builds an H.264 player. Every other value builds an H.263 player, and the
            // controller is then picked by the exact codecType, 263 or 2631998.
            if (activity.codecType == 264) {
                Log.d(TAG, "H.264");
                if (usePrimaryPlayer) {
                    activity.videoPlayer = new PrimaryVideoPlayer(264, activity);
                } else {
                    activity.videoPlayer = new SecondaryVideoPlayer(264, activity);
                }
                // Size and surface are set on the player before a controller takes it.
                activity.videoPlayer.setVideoSize(activity.videoWidth, activity.videoHeight);
                activity.videoPlayer.setSurface(surface);
                activity.videoController = new H264VideoController(activity.videoPlayer);
            } else {
                Log.d(TAG, "H.263");
                if (usePrimaryPlayer) {
                    activity.videoPlayer = new PrimaryVideoPlayer(263, activity);
                } else {
                    activity.videoPlayer = new SecondaryVideoPlayer(263, activity);
                }
                activity.videoPlayer.setVideoSize(activity.videoWidth, activity.videoHeight);
                activity.videoPlayer.setSurface(surface);
                if (activity.codecType == 263) {
                    activity.videoController = new H263VideoController(activity.videoPlayer);
                } else if (activity.codecType == 2631998) {
                    activity.videoController = new H2631998VideoController(activity.videoPlayer);
                }
            }
            // If building or starting the controller throws a SocketException or a
            // NumberFormatException, it is only logged. Any other exception reaches the caller.
            activity.videoController.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }
}
