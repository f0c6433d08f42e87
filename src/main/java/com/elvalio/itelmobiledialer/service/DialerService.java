/*
 * Runs as a long-lived Android service that owns the SIP connection. It registers when the network
 * and a stored op code allow. It pauses registration three minutes after a start with the screen
 * off, using an alarm whose intent comes back through onStartCommand. onCreate wires up receivers,
 * content observers, wake and Wi-Fi locks and a background HandlerThread, and onDestroy releases
 * them. Helper task objects run on that thread through serviceHandler, and results reach the
 * screens as local broadcasts keyed by extras. Static flags such as instance, running and
 * callThroughActive are shared with other classes, and messages and groups are stored through
 * ContactDataHelper.
 */
package com.elvalio.itelmobiledialer.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.calllog.CallLogObserver;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivityWithSMS;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.media.RingtonePlayer;
import com.elvalio.itelmobiledialer.messaging.ChatMessage;
import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.messaging.PendingCallState;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.sms.NewSMSActivity;
import com.elvalio.itelmobiledialer.topup.TopUpClient;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.ImageFileUtils;
import com.elvalio.itelmobiledialer.util.ManagerSingleton;
import com.elvalio.itelmobiledialer.util.NumberFormatter;
import com.elvalio.itelmobiledialer.util.SessionState;
import com.elvalio.itelmobiledialer.video.IncomingVideoCallAcitivity;
import com.elvalio.itelmobiledialer.video.OutgoingVideoCallerAcitivity;
import com.elvalio.itelmobiledialer.video.VideoCallSupport;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;
import java.util.List;

public class DialerService extends Service {

	/**
	 * Delay in milliseconds before a scheduled pause fires: 3 * 60 * 1000 = 180000 ms, added to
	 * elapsedRealtime in schedulePauseRegistration.
	 */
	final static long STOP_REGISTRATION_DELAY = 3 * 60 * 1000;
	public static volatile SessionState sessionState;
	public static volatile boolean running = false;
	public static String appVersion;
	/**
	 * Set in onCreate and cleared in onDestroy; endCall stops the service through it, and onCreate
	 * passes it to ContactDataHelper.
	 */
	static DialerService instance = null;
	/**
	 * Null until onCreate builds it, so every post, obtain or send method below needs onCreate to
	 * have run first.
	 */
	ServiceHandler serviceHandler = null;
	public static volatile boolean autoRegister = true;
	public static volatile boolean paused = false;
	public static Object displayLock = new Object();
	public static boolean signupShown = false;
	public static boolean pendingFlag = false;
	SIPProvider sipProvider;
	ContactDataHelper messageDatabase;
	StunInfo stunInfo;
	SharedPreferences prefs;

	static boolean initDone = false;
	public static boolean callThroughActive = false;
	public static Object stateLock = new Object();

	public static volatile List pendingItems = new ArrayList();

	private final IBinder binder = new DialerBinder(this);
	private PhoneStateMonitor phoneStateMonitor = new PhoneStateMonitor(this);
	private RingtonePlayer ringtonePlayer;
	private PowerManager.WakeLock cpuWakeLock;
	private WifiManager.WifiLock wifiLock;
	private String operatorName;
	private String operatorWebsite;
	private ManagerSingleton managerSingleton;
	private RegistrationTask registrationTask = new RegistrationTask(this);
	private ArrayList accessList = null;
	public static boolean directCallAllowed = true;
	AlarmManager alarmManager = null;
	PendingIntent pauseIntent = null;

	BroadcastReceiver outgoingCallReceiver = new OutgoingCallReceiver(this);
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	Runnable startRegistrationTask = new StartRegistrationTask(this);

	Runnable shutdownTask = new PauseRegistrationTask(this);

	Runnable wakeTask = new ResumeTask(this);

	Runnable keepAliveTask = new KeepAliveTask(this);

	
	private BroadcastReceiver screenReceiver = new ScreenReceiver(
		this);
	private BroadcastReceiver dialerGuiReceiver = new DialerGuiReceiver(this);
	
	/**
	 * The same object is handed to CallLogObserver in onCreate and filled by callThrough, so both
	 * see one pending call.
	 */
	private PendingCallState pendingCallState = new PendingCallState();
	long lastRetryTime = 0;
	long lastAttemptTime = 0;
	long retryDelay = 2000;

	private final ContentObserver contactsObserver = new ContactsObserver(this);

	private BroadcastReceiver newCallReceiver = new NewCallReceiver(this);

	private BroadcastReceiver shutdownReceiver = new ShutdownReceiver(this);
	private ContentResolver resolver;
	private CallLogObserver callLogObserver;

	NotificationTask notificationTask = new NotificationTask(this);

	/**
	 * Becomes true only at the end of onStartCommand's sibling flow onStunProcessed, after the
	 * splash and dialer screens have been told.
	 */
	boolean stunProcessed = false;

	public DialerService() {
	}

	// Unregisters, tells the UI that the dialer is leaving and stops the service,
	// unless a call is going on.
	static void pauseRegistration(DialerService service) {
		// Does nothing, and keeps the service alive, when there is no provider or a call is in
		// progress.
		if (service.sipProvider != null && !SIPProvider.inCall) {
			Log.d("DialerService", "Pausing registration...");
			service.sipProvider.unregister();
			service.sipProvider.setState(0);
			service.sipProvider.stop();
			// The dialpad is told to show the unregistered icon, status text code 2 (unregistered
			// in getStatusText) and an empty balance.
			service.sendRegistrationImage(false);
			service.sendDisplayStatus(service.getStatusText(2));
			service.sendBalanceUpdate("");
			try {
				// An interrupted sleep is only logged, and the flags below are cleared either way.
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SIPProvider.registered = false;
			SIPProvider.loggedIn = false;
			// Both the splash screen and the message screen get an "exit" extra on their own
			// actions.
			Intent splashIntent = new Intent("splash_intent");
			splashIntent.putExtra("exit", "exit");
			LocalBroadcastManager.getInstance(service).sendBroadcast(splashIntent);
			Intent messageIntent = new Intent("com.elvalio.itelmobiledialer.messageintent");
			messageIntent.putExtra("exit", "exit");
			LocalBroadcastManager.getInstance(service).sendBroadcast(messageIntent);
			try {
				Thread.sleep(250);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stopping the service leads to onDestroy, which unregisters every receiver and
			// releases the locks.
			service.stopSelf();
		}
	}

	static void openMessaging(DialerService service, String number) {
		// The IM check comes first, so with IM off the user sees that message even when not
		// registered.
		if (!SIPProvider.getStunInfo().IM) {
			Toast.makeText(service, R.string.im_not_available, Toast.LENGTH_LONG).show();
			return;
		}
		// Nothing opens unless IM is offered and the dialer is registered.
		if (!SIPProvider.registered) {
			Toast.makeText(service, R.string.dialer_not_registered, Toast.LENGTH_LONG).show();
		} else {
			Intent messageIntent = new Intent(service, SendMessageActivity.class);
			// The number is formatted together with the stored username before the message screen
			// opens in a new task.
			messageIntent.putExtra("number", ImageFileUtils.formatNumber(number, service.getUsername()));
			messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.startActivity(messageIntent);
		}
	}

	/**
	 * Each call starts a new thread; nothing prevents two from running at once.
	 */
	static void startBackgroundTask(DialerService service) {
		new BackgroundTaskThread(service).start();
	}

	// Clears the shown balance and registers again.
	static void refreshRegistration(DialerService service) {
		service.sendBalanceUpdate("");
		if (service.sipProvider != null) {
			service.sipProvider.register();
		}
	}

	/**
	 * Sets up all long-lived state; several steps depend on earlier ones, as noted below.
	 */
	@Override
	public void onCreate() {

		ringtonePlayer = new RingtonePlayer(this);
		signupShown = false;
		managerSingleton = ManagerSingleton.getInstance(this);
		managerSingleton.setContext(this);

		// The static instance is set before SetupTask runs and before messageDatabase is fetched
		// with it below.
		instance = this;

		SetupTask task = new SetupTask(this);
		task.setup();

		try {
			// appVersion stays null if the package lookup fails; the failure is only logged.
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		messageDatabase = ContactDataHelper.getInstance(instance);

		// Runs the service's work on a separate background thread so the main thread is not blocked.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// Get the HandlerThread's Looper and use it for our Handler 
		serviceHandler = new ServiceHandler(thread.getLooper());

		// prefs must be set before checkNetworkAndRegister below, which reads the op code from it.
		prefs = getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		
		new FailedFilesTask(this) .execute();

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The alarm's intent targets this service with the stop extra, so when it fires
		// onStartCommand posts StopRegistrationTask.
		Intent pauseIntent = new Intent(this, DialerService.class);
		pauseIntent.putExtra("stop_registration_and_unpublish", "");
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code;
		// schedulePauseRegistration cancels and sets this same object.
		this.pauseIntent = PendingIntent.getService(this, 9478, pauseIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		telephonyManager.listen(phoneStateMonitor, PhoneStateListener.LISTEN_CALL_STATE);
		// The GUI receiver is local and is removed through LocalBroadcastManager; the others are
		// system receivers removed with unregisterReceiver in onDestroy.
		LocalBroadcastManager
				.getInstance(this).registerReceiver(dialerGuiReceiver, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		registerReceiver(newCallReceiver, new IntentFilter(
				Intent.ACTION_NEW_OUTGOING_CALL));
		registerReceiver(outgoingCallReceiver, new IntentFilter(
				"com.elvalio.itelmobiledialer.outgoingcall"));
		registerReceiver(shutdownReceiver, new IntentFilter(
				Intent.ACTION_SHUTDOWN));
		// One receiver gets both screen-on and screen-off events.
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenFilter);
		// The true flag also reports changes under descendant URIs of the contacts URI.
		getApplicationContext().getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
		
		// Registration starts before the call-log observer and the connectivity receiver below are
		// registered.
		checkNetworkAndRegister();
		
		resolver = getContentResolver();
		callLogObserver = new CallLogObserver(new Handler(), this, pendingCallState);
		resolver.registerContentObserver(Uri.parse("content://call_log/calls"), true,
				callLogObserver);
		
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);


		try {
			// A partial wake lock keeps the CPU running for the service's whole life. If creating
			// it fails, the error is only logged and the field may stay null, which onDestroy
			// checks.
			cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MobileDialer");
			cpuWakeLock.acquire();
		} catch (Exception e) {
			Log.e("MobileDialer", "CpuLock: ", e);
		}

		try {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// A full Wi-Fi lock is held the same way and released in onDestroy if held.
			wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "MobileDialer");
			wifiLock.acquire();
		} catch (Exception e) {
			Log.e("MobileDialer", "WifiLock: ", e);
		}

		Thread cpuKeepAlive = new Thread(new CpuKeepAliveTask(this));
		cpuKeepAlive.start();
		
		// Video calling is enabled and its settings are loaded only on supported devices;
		// otherwise a toast tells the user.
		if (VideoCallSupport.isSupported()) {
			VideoCallSupport.enabled = true;
			VideoCallSupport.loadSettings(prefs);
		}
		else {
			VideoCallSupport.enabled = false;
			Toast.makeText(this, R.string.video_calling_is_not_supported, Toast.LENGTH_LONG).show();
		}

	}
	


	/**
	 * Handles every start, including the alarm from schedulePauseRegistration and push starts.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {


		// A null intent (possible after a sticky restart) or one without extras skips straight to
		// the screen check.
		if (intent != null && intent.getExtras() != null) {

			if (intent.hasExtra("stop_registration_and_unpublish")) {
				serviceHandler.post(new StopRegistrationTask(this));
			}
			if (intent.hasExtra("got_push")) {
				serviceHandler.post(new GotPushTask(this));
				// handlePush runs right away on this thread, while GotPushTask waits on the
				// handler thread, so handlePush may run first.
				GCMMessageReceiver.handlePush(intent);
			}
		}
		boolean screenOn = false;
		// From API 20 every display is checked, and the screen counts as on if any display is in a
		// state other than STATE_OFF. Older versions ask PowerManager.isScreenOn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			DisplayManager displayManager =
				(DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
			for (Display display : displayManager.getDisplays()) {
				if (display.getState() != Display.STATE_OFF) {
					screenOn = true;
					break;
				}
			}
		} else {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			screenOn = powerManager.isScreenOn();
		}
		// Each start with the screen off pushes the pause three minutes ahead, because
		// schedulePauseRegistration cancels the pending alarm first; a start with the screen on
		// leaves any scheduled alarm as it is.
		if (!screenOn) {
			
			Log.d("DialerService", "Screen is off. scheduling PauseRegistration");
			schedulePauseRegistration();
		}

		// START_STICKY lets the system recreate the service after it is killed, possibly
		// delivering a null intent, which the check above allows.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Undoes onCreate's registrations; each unregister must match a registration made there.
	 */
	@Override
	public void onDestroy() {
		RootActivity.serviceDestroyed = true;
		running = false;

		stopForeground(true);
		
		// resolver and callLogObserver come from onCreate.
		resolver.unregisterContentObserver(callLogObserver);
		instance = null;
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateMonitor,
				PhoneStateListener.LISTEN_NONE);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialerGuiReceiver);
		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(newCallReceiver);
		unregisterReceiver(shutdownReceiver);
		unregisterReceiver(outgoingCallReceiver);
		unregisterReceiver(screenReceiver);
		getApplicationContext().getContentResolver().unregisterContentObserver(contactsObserver);

		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}

		if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
			cpuWakeLock.release();
		}

		// Clears and closes the message database and starts ShutdownThread before the handler
		// thread is told to quit.
		releaseCaches();
		// Ends the background thread started in onCreate once the work already due has run.
		serviceHandler.getLooper().quitSafely();


		super.onDestroy();
	}

	/**
	 * Messages come from serviceHandler, so sendHandlerMessage delivers them to the background
	 * thread; a null message is ignored.
	 */
	public final Message obtainHandlerMessage() {
		return serviceHandler.obtainMessage();
	}

	public final void sendHandlerMessage(Message message) {
		if (message != null) {
			serviceHandler.sendMessage(message);
		}
	}

	/**
	 * Synchronized on the service, so overlapping calls run one at a time. The splash screen hears
	 * "network unavailable" only when the service is not running and there is no network; when
	 * running is true, it proceeds even offline. An op code shorter than two characters, including
	 * the empty default, asks the splash screen for an operator; for example, "7" triggers
	 * requestOperator. Otherwise RegistrationTask runs on a new thread.
	 */
	final synchronized void checkNetworkAndRegister() {

		if (!running && !ImageFileUtils.isNetworkAvailable(this)) {
			sendSplashIntent("newtork_unavialble", "");

		} else {


			if (getOpCode().length() < 2) {
				requestOperator();
			} else {
				new Thread(registrationTask).start();
			}
		}
	}


	/**
	 * Any pending pause alarm is cancelled before a new one is set. From KitKat setExact is used,
	 * because set may be batched inexactly there. The wakeup alarm fires 180000 ms after now on
	 * the elapsed-realtime clock, even in deep sleep.
	 */
	public final void schedulePauseRegistration() {
		if (alarmManager != null) {
			alarmManager.cancel(pauseIntent);
			Log.d("AlarmManager", "Registration cancelled");
		}

		if (alarmManager != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + STOP_REGISTRATION_DELAY, pauseIntent);
			} else {
				alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + STOP_REGISTRATION_DELAY, pauseIntent);
			}
			Log.d("DialerService", "PauseRegistration scheduled");
		}
	}


	/**
	 * OutgoingCallThread is started first; then, if a provider exists, callType 0 opens the audio
	 * call screen and any other value opens the outgoing video screen with the codec type as text.
	 */
	final void placeSipCall(String call) {

		Log.i("MobileDialer", call);

		new OutgoingCallThread(this, call).start();
		if (sipProvider != null) {
			if (sipProvider.callType == 0) {
				startCallFrame("outgoing", call);
			} else {
				startVideoCall("outgoing", call, "" + SIPProvider.getCodecType());
			}
		}

	}



	/**
	 * Only the exact string "incoming" opens the incoming screen; any other value, null included,
	 * opens the outgoing one. Only the outgoing path clears "homekeyexit", as startCallFrame does.
	 */
	public final void startVideoCall(String actionType, String number, String codecType) {
		if ("incoming".equals(actionType)) {
			Intent callIntent = new Intent(this, IncomingVideoCallAcitivity.class);
			callIntent.putExtra("from_dialer", actionType);
			callIntent.putExtra("number", number);
			callIntent.putExtra("codec_type", codecType);
			callIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(callIntent);
		} else {
			Intent callIntent = new Intent(this, OutgoingVideoCallerAcitivity.class);
			callIntent.putExtra("from_dialer", actionType);
			callIntent.putExtra("number", number);
			callIntent.putExtra("codec_type", codecType);
			callIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			prefs.edit().putBoolean("homekeyexit", false).commit();
			startActivity(callIntent);
		}

	}


	/**
	 * Does nothing unless the STUN settings allow call-through. It records the number, the time
	 * and type 3 in pendingCallState, sets callThroughActive and clears directCallAllowed. It then
	 * broadcasts the outgoing-call action at once and posts CallThroughTask with an ACTION_CALL
	 * intent for the formatted number 300 ms later.
	 */
	final void callThrough(String number) {
		if (SIPProvider.getStunInfo().CALLTHROUGH) {

			pendingCallState.number = number;
			pendingCallState.time = System.currentTimeMillis();
			pendingCallState.type = 3;
			callThroughActive = true;
			directCallAllowed = false;

			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:"
					+ NumberFormatter.format(number,
					prefs));
			Intent outgoingCallIntent = new Intent(
					"com.elvalio.itelmobiledialer.outgoingcall");
			sendBroadcast(outgoingCallIntent);
			intent.setData(data);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			serviceHandler.postDelayed(new CallThroughTask(this, intent), 300);

		}

	}


	public final void requestTopUp() {

		// Without the switch's settings (an invalid op code) there is no top-up server: the top-up screen says so.
		TopUpClient.requestTopUp(getUsername(), getPassword(), stunInfo == null ? null : sipProvider.serverAddress.getAddress().getHostAddress(),
				stunInfo == null ? 0 : stunInfo.mobileTopUpServerPort);

	}



	/**
	 * Clears the message cache, closes the database and starts ShutdownThread; onDestroy calls it
	 * once.
	 */
	final void releaseCaches() {
		ContactDataHelper.getInstance(this).clearCache();
		ContactDataHelper.getInstance(this).close();
		new ShutdownThread(this).start();
	}

	/**
	 * Opens the audio call screen in a new task and stores "homekeyexit" as false before doing so.
	 */
	public final void startCallFrame(String callType, String number) {

		Intent guiIntent = new Intent(this, CallFrameGUIActivity.class);

		guiIntent.putExtra("from_dialer", callType);
		guiIntent.putExtra("number", number);
		guiIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		guiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		prefs.edit().putBoolean("homekeyexit", false).commit();

		startActivity(guiIntent);
	}

	/**
	 * Stores an incoming chat message. An unknown non-empty group is first inserted with status 0,
	 * and its details are requested from the provider.
	 */
	public final void saveMessage(String callId, com.elvalio.itelmobiledialer.newMessaging.Message message) {

		if (message.getGroupId().length() != 0 && !messageDatabase.groupExists(message.getGroupId())) {
			messageDatabase
				.insertGroup(message.getGroupId(), message.getGroupName(), message.getGroupMembers(), 0);
			sipProvider.requestGroupInfo(message.getGroupId());

		}

		SendMessageActivity.sendingMessage = true;


		ChatMessage chatMessage = new ChatMessage();
		chatMessage.content = message.getMsgContent();
		chatMessage.number = message.getFromUser();
		// Incoming rows get direction 1 and status 200, while saveLocalMessage writes direction 0
		// and status -1.
		chatMessage.deliveryStatus = 200;
		chatMessage.timestamp = message.getTimeStamp();
		chatMessage.direction = 1;
		chatMessage.groupId = message.getGroupId();

		// The message counts as read when the chat screen is resumed and showing this chat. For
		// example, with no group and sender "Bob" while the open chat's number is "bob", the
		// case-insensitive match gives read = 1.
		if (SendMessageActivity.isResumed &&
			((chatMessage.groupId.length() == 0 && chatMessage.number
				.equalsIgnoreCase(SendMessageActivity.number)) ||
				chatMessage.groupId.equalsIgnoreCase(SendMessageActivity.groupId))) {
			chatMessage.read = 1;


		} else {
			chatMessage.read = 0;
		}
		chatMessage.callId = callId;
		if (message.getGroupId().length() == 0) {
			messageDatabase.insertMessage(chatMessage);
		} else {
			messageDatabase.insertGroupMessage(chatMessage);
		}
		// The tab badge is told first; the notification is then built on the handler thread via
		// the shared notificationTask.
		sendSplashIntent("show_tab_notification", "");
		notificationTask.setMessage(chatMessage.number, chatMessage.content, chatMessage.groupId);
		serviceHandler.post(notificationTask);

	}

	/**
	 * Stores the local copy of a sent message as read, with status -1; resendFailedMessages
	 * rebuilds rows with the same values.
	 */
	public final void saveLocalMessage(com.elvalio.itelmobiledialer.newMessaging.Message message, String messageContent) {


		ChatMessage chatMessage = new ChatMessage();


		chatMessage.content = messageContent;
		chatMessage.number = message.getUser();
		chatMessage.timestamp = message.getTimeStamp();
		chatMessage.direction = 0;
		chatMessage.read = 1;
		chatMessage.deliveryStatus = -1;
		chatMessage.callId = message.getCallID();
		chatMessage.groupId = message.getGroupId();


		if (message.getGroupId().length() != 0) {
			messageDatabase.insertGroupMessage(chatMessage);

		} else {
			messageDatabase.insertMessage(chatMessage);
		}


	}

	/**
	 * Each request is wrapped in a PostStatusTask and runs on the handler thread in posting order.
	 */
	public final void postRequest(String request) {
		serviceHandler.post(new PostStatusTask(this, request));
	}


	/**
	 * Dialpad updates share one action, and the extra key tells the receiver which field to
	 * change; sendRegistrationImage sends a boolean extra instead.
	 */
	private void sendDialpadBroadcast(String key, String value) {
		Intent dialpadIntent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
		dialpadIntent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(dialpadIntent);
	}

	public final void sendUpdateInfo(String value) {
		sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.update_info", value);
	}

	public final void sendDisplayStatus(String status) {
		sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.update_display_status", status);
	}

	public final void sendRegistrationImage(boolean value) {
		Intent dialpadIntent = new Intent("com.elvalio.dialer.dialpad_intent_filter");
		dialpadIntent.putExtra("com.elvalio.itelmobiledialer.message.update_registration_image", value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(dialpadIntent);
	}

	public final void sendEmptyNumberUpdate() {
		sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.update_number", "");
	}


	public final void stopRingtone() {
		ringtonePlayer.stop();
	}

	public final void setMediaPlaying(boolean value) {
		ringtonePlayer.setPlaying(value);
	}

	/**
	 * An empty string clears the shown balance, as pauseRegistration and refreshRegistration do.
	 */
	public final void sendBalanceUpdate(String update) {
		sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.update_balance", update);
		Log.d("DialerService", "called update blance: " + update);
	}

	public final void sendNumberUpdate(String update) {
		sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.update_number", update);
	}

	public final void setOperatorName(String value) {
		operatorName = value;
	}

	public final void sendOperatorWebsiteUpdate() {
		sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.update_operator_website", "");
	}

	public final void sendResetText() {
		sendDialpadBroadcast("com.elvalio.itelmobiledialer.message.reset_text", "");
	}

	public final void requestOperator() {
		sendSplashIntent("get_operator", "");
	}

	private void broadcastFromDialer(String key, String value) {

		Intent mainFrameIntent = new Intent("com.elvalio.dialer.broadcastfromdialer");
		mainFrameIntent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(mainFrameIntent);
	}

	/**
	 * Only a non-empty username that differs from the stored one is passed to the database; prefs
	 * are not changed here.
	 */
	public final void storeNewUsername(String username) {
		if (username.length() > 0 && !username.equals(getUsername())) {
			messageDatabase.updateUsername(username);
		}
	}

	/**
	 * The open chat gets "status_changed" only when its number equals userId, while "changestatus"
	 * is broadcast every time.
	 */
	public final void updateMessageStatus(String userId, int status, String callID) {
		messageDatabase.updateMessageStatus(userId, status, callID);
		if (SendMessageActivity.number.equals(userId)) {
			Intent messageIntent = new Intent(
				"com.elvalio.itelmobiledialer.messageintent");
			messageIntent.putExtra("status_changed", status);
			LocalBroadcastManager.getInstance(this)
				.sendBroadcast(messageIntent);
		}



		Intent messageIntent = new Intent(
			"com.elvalio.itelmobiledialer.messageintent");
		messageIntent.putExtra("changestatus", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
	}


	private void sendMessageIntent(String key, String value) {
		Intent messageIntent = new Intent(
			"com.elvalio.itelmobiledialer.messageintent");
		messageIntent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
	}

	/**
	 * Promotes the PIN saved by onPinReceived to the stored password before telling the signup
	 * screen.
	 */
	public final void onSignupSuccess() {
		String pinString = prefs.getString("TEMP_PIN", "");
		prefs
			.edit()
			.putString("password", pinString)
			.commit();
		sendSignupIntent("requesttype", "success");
	}

	public final void onSignupFailed() {
		sendSignupIntent("requesttype", "failed");
	}

	public final void onSmsAck() {
		sendSignupIntent("requesttype", "sms_ack");
	}

	private void sendSignupIntent(String key, String value) {
		Intent signupIntent = new Intent("com.elvalio.itelmobiledialer.signupintent");
		signupIntent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(signupIntent);
	}

	private void sendSplashIntent(String key, String value) {
		Intent splashIntent = new Intent("splash_intent");
		splashIntent.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(splashIntent);
	}

	public final void stopDialogue() {
		broadcastFromDialer("stop_dialogue", "");
	}

	/**
	 * A service started by a push stops itself after the call ends, clearing the flag first so it
	 * happens only once per push.
	 */
	public final void endCall() {
		broadcastFromDialer("call_finish", "Call End");

		if (GCMMessageReceiver.startedByPush) {
			GCMMessageReceiver.startedByPush = false;
			instance.stopSelf();
		}
	}

	public final void sendCallDuration(String duration) {
		broadcastFromDialer("display_duration", duration);
	}

	public final void sendCallDisplayStatus(String status) {
		broadcastFromDialer("display_status", status);
	}


	public final String getSwitchIp() {
		return prefs.getString("switch_ip", "0.0.0.0");
	}

	/**
	 * Encodes with the platform default charset; a missing key gives an empty array.
	 */
	public final byte[] getIvrBytes() {
		return prefs
			.getString("ivr", "")
			.getBytes();
	}

	/**
	 * The stored value must be a decimal integer; the default "0" gives port 0.
	 */
	public final int getSwitchPort() {
		return Integer.parseInt(prefs
			.getString("switch_port", "0"));
	}

	public final String getUsername() {
		return prefs.getString("username", "");
	}

	public final String getPassword() {
		return prefs.getString("password", "");
	}

	public final String getPhone() {
		return prefs.getString("phone", "");
	}

	private String getAccess() {
		return prefs.getString("access", "");
	}

	public final String getOpCode() {
		return prefs.getString("op_code", "");
	}

	/**
	 * Runs after STUN processing. The signup screen may appear only once per service creation,
	 * since onCreate resets signupShown, and only when the username or password is empty. It is
	 * shown only when both AUTO_PROVISION and VOIP are on, as the SMS variant if any signup
	 * numbers exist. In every prompting case signupShown is set and the provider unregisters. The
	 * splash screen then gets the operator details, and the dialer hears that STUN is processed.
	 */
	public final void onStunProcessed() {
		String username = getUsername();
		String password = getPassword();
		String access = getAccess();
		stunInfo = SIPProvider.getStunInfo();

		boolean promptForSignup = !signupShown;
		promptForSignup &= (username == null || username.length() == 0) || (password == null || password.length() == 0);

		if (promptForSignup) {

			if (stunInfo.AUTO_PROVISION && stunInfo.VOIP) {
				Intent intent;
				if (stunInfo.signupNumbers.size() > 0) {
					intent = new Intent(this, SignupActivityWithSMS.class);
				} else {
					intent = new Intent(this, SignupActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			signupShown = true;
			sipProvider.unregister();
		}



		Intent splashIntent = new Intent("splash_intent");
		splashIntent.putExtra("operator_name", operatorName);
		splashIntent.putExtra("operator_website", operatorWebsite);
		LocalBroadcastManager.getInstance(this).sendBroadcast(splashIntent);
		broadcastFromDialer("broadcast_message_stun_processed", "");
		stunProcessed = true;
	}

	/**
	 * The empty branch means no notification while the matching chat is open; otherwise
	 * ManagerSingleton shows one.
	 */
	public final void updateGroupMessage(String from, String message, String groupId) {


		if (SendMessageActivity.isResumed
			&& ((groupId.length() == 0 && from
			.equalsIgnoreCase(SendMessageActivity.number)) ||
			groupId.equalsIgnoreCase(SendMessageActivity.groupId))) {
		} else {
			managerSingleton = ManagerSingleton.getInstance(this);
			managerSingleton.showMessageNotification(from, message);

		}
	}

	/**
	 * Requests are dropped silently while server requests are disabled.
	 */
	public final void postServerRequest(String request) {
		if (SIPProvider.serverRequestsEnabled) {
			serviceHandler.post(new ServerRequestTask(this, request));
		}
	}

	public final void sendRateDuration(String rate) {
		sendDialpadBroadcast("rate_duration", rate);
	}

	public final String getGcmRegistrationId() {
		return prefs
			.getString("gcm_registration_id", "");
	}

	public final String getStoredUsername() {
		return prefs
			.getString("username", "");
	}

	/**
	 * Only the first access value is kept; later ones are ignored while one is stored.
	 */
	public final void storeAccess(String access) {
		if (getAccess().length() == 0) {
			prefs.edit().putString("access", access).commit();
		}
	}

	/**
	 * The new hash is stored right after posting, so a repeat call with the same id does not queue
	 * a second download even before the first ends.
	 */
	public final void updateProPic(String imageId) {
		if (!imageId.equals(prefs.getString("mypichash", ""))) {
			Log.i("MobileDialer", "in downloaing pro pic");
			serviceHandler.post(new ProPicUpdateTask(this));

			prefs.edit().putString("mypichash", imageId).commit();
		}
	}

	/**
	 * Compares with the group's stored hash; this method does not store the new hash.
	 */
	public final void updateGroupPic(String groupID, String imageId) {
		if (!imageId.equals(messageDatabase.getGroupPicHash(groupID))) {
			Log.i("MobileDialer", "in downloaing pro pic");
			serviceHandler.post(new GroupPicUpdateTask(this, groupID, imageId));
		}
	}

	/**
	 * The message screen is notified before the group is inserted. The notice text depends on
	 * whether the creator is this user; a sender with no contact name is shown by raw id.
	 */
	public final void onGroupCreated(String from, String fromCallId, String groupID, String groupName, String groupMembers, int groupStatus) {

		Intent messageIntent = new Intent(
			"com.elvalio.itelmobiledialer.messageintent");

		messageIntent.putExtra("com.elvalio.itelmobiledialer.message.group_created", groupID);
		LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);

		messageDatabase.insertGroup(groupID, groupName, groupMembers, groupStatus);
		if (from.equals(getUsername())) {
			messageDatabase.insertGroupNotice(fromCallId, groupID, "Group has been created");
		} else {
			String displayName = ContactUtils.getContactName(this, from);
			if (displayName == null) {
				displayName = from;
			}
			messageDatabase.insertGroupNotice(fromCallId, groupID, displayName
				+ " has added you to the group");

		}
	}

	public final void onGroupUpdated(String groupID, String groupName, String groupMembers, int groupStatus, int remove) {


		Intent messageIntent = new Intent(
			"com.elvalio.itelmobiledialer.messageintent");

		messageIntent.putExtra("update_group_info", groupID);
		LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);

		messageDatabase.updateGroup(groupID, groupName, groupMembers, groupStatus, remove);

	}

	public final void sendGroupMembersUpdate(String message) {
		sendMessageIntent("update_group_members", message);
	}

	public final void sendGroupLeft(String message) {
		sendMessageIntent("group_left", message);
	}

	public final void sendGroupJoined(String message) {
		sendMessageIntent("group_joined", message);
	}

	public final void sendGroupNameUpdate(String message) {
		sendMessageIntent("update_group_name", message);
	}

	/**
	 * Adds an account only when both username and password are stored, using the package name as
	 * the account type.
	 */
	public final void addAccount() {
		if (!getUsername()
			.equals("") && !getPassword().equals("")) {
			Account account = new Account(getUsername(), getPackageName());
			AccountManager accountManager = AccountManager.get(this);
			accountManager.addAccountExplicitly(account, getPassword(), null);
		}
	}

	/**
	 * An empty or null username keeps the stored one, while the PIN always replaces TEMP_PIN.
	 */
	public final void onPinReceived(String username, String pin) {

		if (username != null && username.length() != 0) {
			prefs.edit().putString("username", username).commit();
		}
		prefs.edit().putString("TEMP_PIN", pin).commit();

		sendSignupIntent("requesttype", "pin_received");
	}

	public final void postSignupRetry() {
		serviceHandler.post(new PostSignupTask(this));
	}

	public final void postRetry() {
		serviceHandler.post(new PostRetryTask(this));
	}

	
	public final void postCallRequest(String message) {
		serviceHandler.post(new PostCallRequestTask(this, message));
	}

	
	public final void sendVideoAccept(int value) {
		broadcastFromDialer("video_accept", String.valueOf(value));
	}



	/**
	 * Each failed row for the number is rebuilt as an outgoing one-to-one message and handed to
	 * the provider's sender. An error on one row is logged and the loop moves on. Rows are still
	 * read but not sent when there is no provider, and the cursor is closed at the end.
	 */
	public final void resendFailedMessages(String from) {

		Cursor failedFiles = messageDatabase.getFailedMessages(from);
		if (failedFiles != null) {
			Log.d("DialerService", "Failed File Count for "
				+ from + " is : " + failedFiles.getCount());
			if (failedFiles.moveToFirst()) {
				do {


					try {



						ChatMessage fileToSend = new ChatMessage();
						fileToSend.timestamp = failedFiles
							.getLong(failedFiles.getColumnIndex("date"));
						fileToSend.number = from;
						fileToSend.groupId = "";
						fileToSend.read = 1;


						fileToSend.content = failedFiles.getString(failedFiles
							.getColumnIndex("messagecontent"));

						fileToSend.direction = 0;
						fileToSend.callId = failedFiles
							.getString(failedFiles.getColumnIndex("callerid"));

						fileToSend.deliveryStatus = -1;

						if (sipProvider != null) {
							sipProvider.messageSender.send(fileToSend);
						}


					} catch (Exception e) {

						e.printStackTrace();
					}

				} while (failedFiles.moveToNext());
			}
			failedFiles.close();

		}


	}

	/**
	 * Maps codes 1 to 22 to resource strings; any other code gives an empty string.
	 */
	public final String getStatusText(int code) {
		switch (code) {
			case 1:
				return getString(R.string.registering);
			case 2:
				return getString(R.string.unregistered);
			case 3:
				return getString(R.string.registered);
			case 4:
				return getString(R.string.connected);
			case 5:
				return getString(R.string.invalid_code);
			case 6:
				return getString(R.string.incoming_call);
			case 7:
				return getString(R.string.invalid_login);
			case 8:
				return getString(R.string.call_progressing);
			case 9:

				return getString(R.string.group_has_been_created);

			case 10:

				return getString(R.string.someone_has_added_you_to_this_group);

			case 11:


				return getString(R.string.you_have_left_the_group);

			case 12:


				return getString(R.string.someone_has_added_someone_to_group);

			case 13:
				return getString(R.string.you_have_changed_group_name);

			case 14:

				return getString(R.string.someone_has_changed_group_name);

			case 15:

				return getString(R.string.you_have_added_someone_to_this_group);

			case 16:


				return getString(R.string.someone_has_removed_you_from_the_group);

			case 17:

				return getString(R.string.you_left_the_group);

			case 18:

				return getString(R.string.someone_left_group);

			case 19:

				return getString(R.string.you_have_removed_someone_from_group);

			case 20:

				return getString(R.string.someone_has_removed_someone_from_the_group);

			case 21:
				return getString(R.string.balance_colon);

			case 22:
				return getString(R.string.opcode);

			default:
				return "";
		}
	}

	// Chooses between a VoIP call and a call-through call from the network type and settings.
	static void placeCall(DialerService service, String number, int callType) {
		// Without a provider the state stays 0, so routing still runs, and callType is recorded on
		// the provider before routing.
		int callState = 0;
		try {
			if (service.sipProvider != null) {
				callState = service.sipProvider.getCallState();
				service.sipProvider.callType = callType;
			}
			switch (callState) {
				case 0:
					// VoIP is used directly when there is a network, call-through is off and VOIP
					// is on.
					if (ImageFileUtils.isNetworkAvailable(service) && !SIPProvider.getStunInfo().CALLTHROUGH
							&& SIPProvider.getStunInfo().VOIP) {
						service.placeSipCall(number);
						break;
					}
					if (SIPProvider.getStunInfo().CALLTHROUGH) {
						// Because && binds before ||, this reads as (provider present and not
						// registered) or no network. For example, no provider with the network up
						// falls through to the Wi-Fi and mobile preferences below.
						if (service.sipProvider != null && !SIPProvider.registered
								|| !ImageFileUtils.isNetworkAvailable(service)) {
							service.callThrough(number);
							break;
						}
						// Preference defaults choose VoIP on both Wi-Fi and mobile. With neither
						// connection type, or with call-through and VOIP both off, no call is
						// placed.
						if (ImageFileUtils.isWifiConnected(service)
								&& service.prefs.getInt("wifion", R.id.wifi_on_voip) == R.id.wifi_on_voip) {
							service.placeSipCall(number);
							break;
						}
						if (ImageFileUtils.isWifiConnected(service)
								&& service.prefs.getInt("wifion", R.id.wifi_on_voip) == R.id.wifi_on_call_through) {
							service.callThrough(number);
							break;
						}
						if (ImageFileUtils.isMobileConnected(service)
								&& service.prefs.getInt("gon", R.id.g_on_voip) == R.id.g_on_voip) {
							service.placeSipCall(number);
							break;
						}
						if (ImageFileUtils.isMobileConnected(service)
								&& service.prefs.getInt("gon", R.id.g_on_voip) == R.id.g_on_call_through) {
							service.callThrough(number);
						}
					}
					break;
				// State 1 starts CallInProgressThread instead of placing a call; other states do
				// nothing.
				case 1:
					new CallInProgressThread(service).start();
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not registered shows a toast. A missing provider or SMS address does nothing, port 0 shows
	 * the missing-SMS prompt, and otherwise the SMS screen opens with the number.
	 */
	static void openSms(DialerService service, String number) {
		if (!SIPProvider.registered) {
			Toast.makeText(service, R.string.dialer_not_registered, Toast.LENGTH_LONG).show();
		} else if (service.sipProvider != null && service.sipProvider.smsServerAddress != null) {
			if (service.sipProvider.smsServerAddress.getPort() == 0) {
				Toast.makeText(service, service.getText(R.string.sms_missing_prompt), Toast.LENGTH_LONG).show();
			} else {
				Intent smsIntent = new Intent(service, NewSMSActivity.class);
				smsIntent.putExtra("to1", number);
				smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(smsIntent);
			}
		}
	}

}
