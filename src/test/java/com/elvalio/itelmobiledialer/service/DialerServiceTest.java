/*
 * Exercises DialerService against the host's switch while a plain UDP socket plays user 1002,
 * sending and reading SipMessage datagrams itself. setUp records every local broadcast on four
 * actions into broadcasts and resets static flags on SIPProvider, DialerService,
 * GCMMessageReceiver and SendMessageActivity, which would otherwise carry over from one test to
 * the next. Tests drive the service three ways: GUI requests as local broadcasts through gui(),
 * system broadcasts together with shadowed network, telephony, display and alarm managers, and
 * datagrams from the peer. Outcomes are read from the recorded broadcasts with await(), from what
 * the peer receives with peerReceive(), from started activities, and from the ContactDataHelper
 * database through store().
 */
package com.elvalio.itelmobiledialer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.SignupActivity;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.media.AudioPlayback;
import com.elvalio.itelmobiledialer.media.DtmfSender;
import com.elvalio.itelmobiledialer.messaging.ChatMessage;
import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.SipMessage;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.sms.NewSMSActivity;
import com.elvalio.itelmobiledialer.video.OutgoingVideoCallerAcitivity;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DialerServiceTest {

	AppHost host;
	/**
	 * Stands in as user 1002 from a local port the system picks.
	 */
	DatagramSocket peer;
	Application app;
	SharedPreferences prefs;
	ServiceController<DialerService> controller;
	DialerService service;
	/**
	 * Every broadcast on the recorded actions, in arrival order. await() scans all of them, so
	 * tests clear the list when an earlier value would satisfy a later wait too early.
	 */
	final List<Intent> broadcasts = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		host = new AppHost("1001", "pass1001");
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		BroadcastReceiver recorder = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		};
		// A single receiver serves all four actions, so their broadcasts keep one common order in
		// the list.
		for (String action : new String[] { "com.elvalio.dialer.dialpad_intent_filter", "com.elvalio.dialer.broadcastfromdialer",
				"com.elvalio.itelmobiledialer.messageintent", "splash_intent" }) {
			LocalBroadcastManager.getInstance(app).registerReceiver(recorder, new IntentFilter(action));
		}
		peer = new DatagramSocket();
		// Bounds each blocking receive, because peerReceive's own five-second deadline is only
		// checked between packets.
		peer.setSoTimeout(5000);
		// These statics persist between tests, so each one is put back to the state a fresh start
		// expects.
		SIPProvider.registered = SIPProvider.inCall = false;
		DialerService.callThroughActive = GCMMessageReceiver.startedByPush = SendMessageActivity.isResumed = false;
		DialerService.directCallAllowed = true;
		SendMessageActivity.number = "";
	}

	@After
	public void tearDown() throws Exception {
		// The service's static instance shows whether a service is still live to destroy.
		if (DialerService.instance != null) {
			controller.destroy();
		}
		peer.close();
		host.close();
	}

	/**
	 * Runs create and then one start command with start ID 1; tests send later commands with
	 * higher IDs through the controller.
	 */
	DialerService start(Intent intent) {
		controller = Robolectric.buildService(DialerService.class, intent);
		return service = controller.create().startCommand(0, 1).get();
	}

	// The second user, 1002, speaks the wire protocol itself; the service registers 1001.
	void startRegistered() throws Exception {
		// 1002 registers with the switch first, so the switch already knows it when 1001's service
		// comes up.
		peerSend(new SipMessage("REGISTER 1002").set("Password", "pass1002").set("Expires", 3600));
		peerReceive("200");
		start(null);
		// The 12.50 balance broadcast is how the helper knows 1001's registration went through.
		await("com.elvalio.itelmobiledialer.message.update_balance", app.getString(R.string.balance_colon) + " 12.50");
	}

	/**
	 * Polls up to 500 times, draining the main looper and then sleeping 10 ms, about five seconds
	 * in all, and fails with the given description.
	 */
	void until(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail(what);
	}

	void await(String key, Object value) throws InterruptedException {
		// value.equals allows String, Boolean and Integer extras to be matched, against any intent
		// recorded so far.
		until(key + " = " + value, () -> broadcasts.stream().anyMatch(intent -> value.equals(intent.getExtras().get(key))));
	}

	/**
	 * A single value goes in as a String extra; none or several go in as a String array, so
	 * gui("changestatus", new String[0]) sends an empty array. The looper is drained so the
	 * service has acted by the time gui returns.
	 */
	void gui(String key, String... values) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		if (values.length == 1) {
			intent.putExtra(key, values[0]);
		} else {
			intent.putExtra(key, values);
		}
		LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void peerSend(SipMessage message) throws Exception {
		byte[] data = message.toBytes();
		// Datagrams go to the host's switch port on loopback, not to the service directly.
		peer.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), host.server.getPort()));
	}

	SipMessage peerReceive(String start) throws Exception {
		return peerReceive(start, null, null);
	}

	// The next message to the peer that starts so and, when key is given, has that value.
	SipMessage peerReceive(String start, String key, String value) throws Exception {
		// Skips non-matching messages until a match arrives or five seconds pass; nanoTime is used
		// because it does not jump with the wall clock.
		for (long end = System.nanoTime() + 5000000000L; System.nanoTime() < end;) {
			DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
			peer.receive(packet);
			SipMessage message = SipMessage.parse(packet.getData(), packet.getLength());
			if (message.firstLine.startsWith(start) && (key == null || message.get(key).equals(value))) {
				return message;
			}
		}
		throw new AssertionError("no " + start + " to the peer");
	}

	void network(Integer type) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// null means no active network at all; otherwise the active network is a connected one of
		// the given ConnectivityManager type.
		shadowOf(manager).setActiveNetworkInfo(type == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	String store(String sql, String... args) {
		// Returns the first column of the first row from the app's own database, or null when that
		// value is SQL NULL.
		return DatabaseUtils.stringForQuery(ContactDataHelper.getInstance(app).getReadableDatabase(), sql, args);
	}

	/**
	 * Consumes the next started activity and returns its class name, or its action when it has no
	 * component, or null when nothing was started.
	 */
	String startedScreen() {
		Intent screen = shadowOf(app).getNextStartedActivity();
		return screen == null ? null : screen.getComponent() == null ? screen.getAction() : screen.getComponent().getClassName();
	}

	/**
	 * System broadcasts the service must receive while it runs and must release on destroy.
	 */
	static final String[] SYSTEM_ACTIONS = { Intent.ACTION_NEW_OUTGOING_CALL, "com.elvalio.itelmobiledialer.outgoingcall",
			Intent.ACTION_SHUTDOWN, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, ConnectivityManager.CONNECTIVITY_ACTION };

	@Test
	public void startUpRegistersReceiversObserversAndLocksAndStartsRegistration() throws Exception {
		network(null);
		start(null);
		// With no network at start, the service reports it with an empty newtork_unavialble extra.
		await("newtork_unavialble", "");
		for (String action : SYSTEM_ACTIONS) {
			assertTrue(action, shadowOf(app).hasReceiverForIntent(new Intent(action)));
		}
		assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
		assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).size());
		// The CPU wake lock is held from start until destroy, and is read through reflection.
		assertTrue(((PowerManager.WakeLock) ReflectionHelpers.getField(service, "cpuWakeLock")).isHeld());
		// The telephony listener is the service's PhoneStateMonitor, the one the GSM call tests
		// rely on.
		assertTrue(shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getListener() instanceof PhoneStateMonitor);

		// Without an op_code, a connectivity change makes the service ask for the operator first.
		prefs.edit().remove("op_code").commit();
		network(ConnectivityManager.TYPE_WIFI);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await("get_operator", "");
		prefs.edit().putString("op_code", "77").commit();
		// Lets posted work due within three seconds run before the second connectivity change.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// With op_code now set, the next connectivity change goes on to register.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await("com.elvalio.itelmobiledialer.message.update_display_status", app.getString(R.string.registered));
	}

	@Test
	public void registeringShowsStatusImageAndBalanceOrInvalidLoginOrSignup() throws Exception {
		prefs.edit().putString("password", "wrong").commit();
		start(null);
		await("com.elvalio.itelmobiledialer.message.update_display_status", app.getString(R.string.registering));
		// The stored wrong password shows registering and then invalid login, and registered stays
		// false.
		await("com.elvalio.itelmobiledialer.message.update_display_status", app.getString(R.string.invalid_login));
		assertFalse(SIPProvider.registered);

		prefs.edit().putString("password", "pass1001").commit();
		// A start_registration request from the GUI retries with the corrected password.
		gui("start_registration", "");
		await("com.elvalio.itelmobiledialer.message.update_registration_image", true);
		await("com.elvalio.itelmobiledialer.message.update_display_status", app.getString(R.string.registered));
		await("com.elvalio.itelmobiledialer.message.update_balance", app.getString(R.string.balance_colon) + " 12.50");
		assertTrue(SIPProvider.registered);

		// With no stored credentials, a registration request opens the sign-up screen instead.
		prefs.edit().remove("username").remove("password").commit();
		gui("start_registration", "");
		until("sign-up screen", () -> SignupActivity.class.getName().equals(startedScreen()));
	}

	@Test
	public void screenRequestsReachTheirHelperOrProviderMember() throws Exception {
		startRegistered();
		// Two values arrive as a String array: the number, then the text.
		gui("outgoingmessage", "1002", "hi");
		assertEquals("hi", peerReceive("MESSAGE").text());
		File file = new File(app.getFilesDir(), "note.txt");
		// An empty file is enough, because only its name is checked in the File header.
		new FileOutputStream(file).close();
		gui("outgoingfile", "1002", file.getPath());
		assertEquals("note.txt", peerReceive("MESSAGE").get("File"));
		gui("creategroup", "1002", "Friends");
		// The group's ID is taken from the target of the GROUP request that reaches 1002 and is
		// used for every later group request.
		String group = peerReceive("GROUP").target();
		gui("changegroupname", group, "Family");
		assertEquals("Family", peerReceive("GROUP").get("Name"));
		gui("addgroupmember", group, "1003");
		// Members are joined with ';' in order, with the creator 1001 first.
		assertEquals("1001;1002;1003", peerReceive("GROUP").get("Members"));
		gui("removegroupmember", group, "1003");
		assertEquals("1001;1002", peerReceive("GROUP").get("Members"));
		gui("outgoinggroupmessage", group, "hey");
		assertEquals(group, peerReceive("MESSAGE").get("Group"));
		// changestatus carries no values: the service reads the presence from prefs, and away goes
		// out as Status 3.
		prefs.edit().putString("presence_status", "away").commit();
		gui("changestatus", new String[0]);
		peerReceive("NOTIFY", "Status", "3");

		gui("startims", "1002");
		assertEquals(SendMessageActivity.class.getName(), startedScreen());
		// With IM off, no chat screen starts and a toast says so instead.
		SIPProvider.getStunInfo().IM = false;
		gui("startims", "1002");
		assertEquals(app.getString(R.string.im_not_available), ShadowToast.getTextOfLatestToast());
		assertNull(startedScreen());
		gui("startsms", "1002");
		assertEquals(NewSMSActivity.class.getName(), startedScreen());
		// Clearing first means the empty balance seen is this registration's own, not 12.50 left
		// over from startRegistered.
		broadcasts.clear();
		gui("start_registration", "");
		await("com.elvalio.itelmobiledialer.message.update_balance", "");
		await("com.elvalio.itelmobiledialer.message.update_balance", app.getString(R.string.balance_colon) + " 12.50");

		// An incoming audio INVITE from 1002; the 180 reply shows 1001 is ringing.
		peerSend(new SipMessage("INVITE 1001").set("Call-ID", "in-1").set("Type", "audio"));
		peerReceive("180");
		gui("send_dtmf", "5");
		// The DTMF digit lands in DtmfSender's static field as a char.
		assertEquals('5', DtmfSender.dtmf);
		gui("from_call", "accept");
		// accept answers with 200, using the same Call-ID.
		assertEquals("in-1", peerReceive("200").get("Call-ID"));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Each from_call value switches one audio setting, and all four are checked together
		// afterwards.
		gui("from_call", "start_mute");
		gui("from_call", "start_speaker");
		gui("from_call", "stop_sound");
		gui("from_call", "start_bluetooth");
		assertTrue(service.sipProvider.muted && audio.isSpeakerphoneOn() && AudioPlayback.silent && audio.isBluetoothScoOn());
		gui("from_call", "reject");
		// reject during the answered call sends BYE for that same call.
		assertEquals("in-1", peerReceive("BYE").get("Call-ID"));
	}

	@Test
	public void placingACallGoesOverVoipOrVideoOrCallThroughIntoTheCallLog() throws Exception {
		startRegistered();
		gui("startcall", "1002");
		SipMessage invite = peerReceive("INVITE");
		// A voice call sends an INVITE of type audio and opens the call screen marked outgoing.
		assertEquals("audio", invite.get("Type"));
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(CallFrameGUIActivity.class.getName(), screen.getComponent().getClassName());
		assertEquals("outgoing", screen.getStringExtra("from_dialer"));
		// 486 Busy Here ends the call, and the wait lasts until the call state returns to 0.
		peerSend(invite.reply(486, "Busy Here"));
		until("call ended", () -> service.sipProvider.getCallState() == 0);

		gui("startvideocall", "1002");
		assertEquals("video", peerReceive("INVITE").get("Type"));
		screen = shadowOf(app).getNextStartedActivity();
		assertEquals(OutgoingVideoCallerAcitivity.class.getName(), screen.getComponent().getClassName());
		// The video screen receives the codec type as a string extra.
		assertEquals("" + SIPProvider.getCodecType(), screen.getStringExtra("codec_type"));
		service.sipProvider.rejectCall();

		// With call-through on and no network, the call goes out as a tel: intent instead of over
		// VoIP.
		SIPProvider.getStunInfo().CALLTHROUGH = true;
		network(null);
		gui("startcall", "1002");
		// Advances the looper by 300 ms so posted work due by then runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		until("call-through dialled", () -> {
			Intent call = shadowOf(app).getNextStartedActivity();
			return call != null && "tel:1002".equals(call.getDataString());
		});
		// A finished 65-second outgoing call in the system call log is copied into the app's
		// calllog table, where the query finds it by number and type.
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "1002");
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		call.put(CallLog.Calls.DURATION, 65);
		call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		until("call-through logged", () -> "65".equals(store("SELECT MAX(duration) FROM calllog WHERE number = '1002' AND type = 3")));
	}

	@Test
	public void outgoingGsmCallsAreTakenOverAndGsmCallsEndVoipCallsButNotCallThrough() throws Exception {
		startRegistered();
		String[] result = new String[1];
		// An ordered broadcast's final receiver sees the result data left by the service's
		// receiver ahead of it.
		BroadcastReceiver last = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultData();
			}
		};
		Intent dialled = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "1002");
		app.sendOrderedBroadcast(dialled, null, last, null, Activity.RESULT_OK, "1002", null);
		shadowOf(Looper.getMainLooper()).idle();
		// Null result data means the GSM call was taken over, and it goes out as an INVITE
		// instead.
		assertNull(result[0]);
		SipMessage invite = peerReceive("INVITE");
		peerSend(invite.reply(200, "OK"));
		// After 1002 answers 200 OK, the screen shows on call.
		await("display_status", app.getString(R.string.on_call));
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A GSM call going off hook ends the VoIP call with a BYE.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(invite.get("Call-ID"), peerReceive("BYE").get("Call-ID"));
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);

		SIPProvider.getStunInfo().CALLTHROUGH = true;
		network(ConnectivityManager.TYPE_MOBILE);
		// With call-through on, mobile data and gon set to call-through, the dialled number must
		// reach the final receiver unchanged.
		prefs.edit().putInt("gon", R.id.g_on_call_through).commit();
		gui("startcall", "1003");
		app.sendOrderedBroadcast(dialled.putExtra(Intent.EXTRA_PHONE_NUMBER, "1003"), null, last, null, Activity.RESULT_OK, "1003", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1003", result[0]);
		// Off hook marks call-through active and blocks direct calls; going idle undoes both.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(DialerService.callThroughActive && !DialerService.directCallAllowed);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(!DialerService.callThroughActive && DialerService.directCallAllowed);
	}

	@Test
	public void messagesAreSavedNotifiedAndResentAndGroupAndPresenceUpdatesStored() throws Exception {
		// A message to 1002 saved with delivery status -1 before the service starts.
		ChatMessage unsent = new ChatMessage();
		unsent.number = "1002";
		unsent.groupId = "";
		unsent.content = "before";
		unsent.callId = "old-1";
		unsent.deliveryStatus = -1;
		ContactDataHelper.getInstance(app).insertMessage(unsent);
		SendMessageActivity.number = "1002";
		start(null);
		// At start, that unsent message is marked 404 in the store.
		until("unsent marked failed", () -> "404".equals(store("SELECT deliverystatus FROM messages WHERE callerid = 'old-1'")));
		await("com.elvalio.itelmobiledialer.message.update_balance", app.getString(R.string.balance_colon) + " 12.50");
		peerSend(new SipMessage("REGISTER 1002").set("Password", "pass1002").set("Expires", 3600));
		peerReceive("200");
		broadcasts.clear();
		// Once 1002 registers and publishes status 2, the stored message goes out again with its
		// old Call-ID and 1002's presence is kept.
		peerSend(new SipMessage("PUBLISH 1002").set("Status", 2).set("Note", "busy now"));
		SipMessage resent = peerReceive("MESSAGE");
		assertEquals("old-1", resent.get("Call-ID"));
		assertEquals(2, ContactDataHelper.getInstance(app).getPresence("1002"));
		await("changestatus", true);
		// 1002's 200 reply sets the stored delivery status to 200 and is broadcast as
		// status_changed.
		peerSend(resent.reply(200, "OK"));
		await("status_changed", 200);
		assertEquals("200", store("SELECT deliverystatus FROM messages WHERE callerid = 'old-1'"));

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the chat screen not resumed, an incoming message is saved unread and a notification
		// is posted.
		peerSend(new SipMessage("MESSAGE 1001").set("Call-ID", "in-1").text("hello"));
		until("notified", () -> shadowOf(notifications).size() == 1);
		assertEquals("0", store("SELECT read FROM messages WHERE callerid = 'in-1' AND messagecontent = 'hello'"));
		notifications.cancelAll();
		// With the chat screen resumed, the message is saved as read. The sleep gives a late
		// notification time to appear before the count is checked.
		SendMessageActivity.isResumed = true;
		peerSend(new SipMessage("MESSAGE 1001").set("Call-ID", "in-2").text("again"));
		until("saved as read", () -> "1".equals(store("SELECT MAX(read) FROM messages WHERE callerid = 'in-2'")));
		Thread.sleep(100);
		assertEquals(0, shadowOf(notifications).size());

		// A create request for a new group comes out as grp1, and its name is kept in the store.
		peerSend(new SipMessage("GROUP new").set("Call-ID", "g-1").set("Action", "create").set("Name", "Team").set("Members", "1001"));
		await("com.elvalio.itelmobiledialer.message.group_created", "grp1");
		assertEquals("Team", ContactDataHelper.getInstance(app).getGroupName("grp1"));
	}

	@Test
	public void screenOffPausesAndStopsTheServiceWhichAPushStartsAgain() throws Exception {
		startRegistered();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_OFF);
		long before = SystemClock.elapsedRealtime();
		controller.startCommand(0, 2);
		// A start command with the display off schedules an alarm 180000 ms, three minutes, after
		// the command. Subtracting that from the trigger time must land between the clock readings
		// taken before and after.
		long delay = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - 180000;
		assertTrue(delay >= before && delay <= SystemClock.elapsedRealtime());
		shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_ON);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		// Turning the screen on cancels the pending alarm.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_OFF);
		controller.startCommand(0, 3);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// Delivering the alarm's own intent as a start command makes the service stop itself and
		// drop registration.
		controller.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 4);
		until("stopped", () -> shadowOf(service).isStoppedBySelf());
		assertFalse(SIPProvider.registered);
		await("exit", "exit");
		// On exit the peer receives 1001's presence with Status 4.
		peerReceive("NOTIFY", "Status", "4");
		controller.destroy();
		// Destroy releases every receiver, both observers and the wake lock taken at start.
		for (String action : SYSTEM_ACTIONS) {
			assertFalse(action, shadowOf(app).hasReceiverForIntent(new Intent(action)));
		}
		assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
		assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).size());
		assertFalse(((PowerManager.WakeLock) ReflectionHelpers.getField(service, "cpuWakeLock")).isHeld());

		// The push comes while the network is still coming up, so the service's own start registers
		// only once the network is there.
		network(null);
		// The push extra sets startedByPush, and registration waits until the connectivity change
		// reports Wi-Fi.
		start(new Intent(app, DialerService.class).putExtra("got_push", ""));
		assertTrue(GCMMessageReceiver.startedByPush);
		network(ConnectivityManager.TYPE_WIFI);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until("registered", () -> SIPProvider.registered);
	}

	@Test
	public void contactsChangeRefreshesTheContactNamesKept() throws Exception {
		ContactDataHelper store = ContactDataHelper.getInstance(app);
		store.updatePresence("1002", 1, "hi");
		// Every presence row gets a stale name before the service starts observing contacts.
		store.getWritableDatabase().execSQL("UPDATE presence SET name = 'Old Name'");
		start(null);
		app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
		// No contact has the number 1002, so the refreshed name is NULL, while the presence 1
		// stays as it was.
		until("name refreshed", () -> store("SELECT name FROM presence WHERE number = '1002'") == null);
		assertEquals(1, store.getPresence("1002"));
	}

	// "voip", "call-through" or "none".
	String route() throws InterruptedException {
		// Reset so that only this call's choice can set the flag.
		DialerService.callThroughActive = false;
		DialerService.placeCall(service, "1002", 0);
		if (DialerService.callThroughActive) {
			return "call-through";
		}
		// No call-through and no started screen means the call was not placed at all.
		if (startedScreen() == null) {
			return "none";
		}
		// Waits until dialling and then rejects, so the next route() starts from an idle call.
		until("dialling", () -> service.sipProvider.getCallState() == 1);
		service.sipProvider.rejectCall();
		return "voip";
	}

	@Test
	public void placeCallRoutesByServerSettingsRegistrationNetworkAndPrefs() throws Exception {
		// switch_port is set to the peer's own port, and registration is set by hand below.
		prefs.edit().remove("op_code").putString("switch_port", "" + peer.getLocalPort()).commit();
		start(null);
		StunInfo settings = SIPProvider.getStunInfo();
		settings.VOIP = true;
		settings.CALLTHROUGH = false;
		network(ConnectivityManager.TYPE_WIFI);
		// Traced: VOIP on over Wi-Fi gives voip; with both off, none; call-through on while
		// unregistered gives call-through; once registered, voip; wifion set to call-through gives
		// call-through on Wi-Fi; on mobile, voip until gon also says call-through; with no
		// network, call-through.
		assertEquals("voip", route());
		settings.VOIP = false;
		assertEquals("none", route());
		settings.CALLTHROUGH = true;
		assertEquals("call-through", route());
		SIPProvider.registered = true;
		assertEquals("voip", route());
		prefs.edit().putInt("wifion", R.id.wifi_on_call_through).commit();
		assertEquals("call-through", route());
		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals("voip", route());
		prefs.edit().putInt("gon", R.id.g_on_call_through).commit();
		assertEquals("call-through", route());
		network(null);
		assertEquals("call-through", route());

		broadcasts.clear();
		// With a call already under way, placeCall only reports call_already_in_progress.
		service.sipProvider.makeCall("1003");
		DialerService.placeCall(service, "1002", 0);
		await("com.elvalio.itelmobiledialer.message.update_info", app.getString(R.string.call_already_in_progress));
	}

	@Test
	public void pauseWaitsForTheCallAndShutdownPausesAndScreenOnOrPushResumes() throws Exception {
		startRegistered();
		SIPProvider.inCall = true;
		// During a call, pauseRegistration leaves registration in place.
		DialerService.pauseRegistration(service);
		assertTrue(SIPProvider.registered);
		SIPProvider.inCall = false;
		// Shutdown pauses: registration drops and the service stops itself.
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		until("paused", () -> shadowOf(service).isStoppedBySelf() && !SIPProvider.registered);

		// Turning the screen on registers again.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		until("resumed", () -> SIPProvider.registered);
		// A push that arrives while the service is already running leaves startedByPush false.
		controller.withIntent(new Intent(app, DialerService.class).putExtra("got_push", "")).startCommand(0, 2);
		assertFalse(GCMMessageReceiver.startedByPush);
	}
}
