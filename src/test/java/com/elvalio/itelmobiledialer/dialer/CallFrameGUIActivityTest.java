/*
 * Drives the in-call screen end to end against an AppHost server on loopback, with a UDP socket
 * acting as account 1002 and exchanging SipMessage datagrams, while DialerService registers as
 * 1001. setUp registers the peer first, then starts the service and waits for
 * SIPProvider.registered. Each test places an outgoing call by broadcast or an incoming one by
 * sending an INVITE, builds the CallFrameGUIActivity that the service started, and checks its
 * views, audio routing and what the peer receives. Replies and UI updates arrive asynchronously,
 * so checks poll the main looper through until.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppHost;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CallFrameGUIActivityTest {

	/**
	 * Server shared by the service and the peer; peerSend addresses every datagram to its port.
	 */
	AppHost host;
	/**
	 * With the 5-second timeout, peerReceive throws instead of blocking forever when an expected
	 * message never comes.
	 */
	DatagramSocket peer;
	Application app;
	ServiceController<DialerService> service;
	/**
	 * Set only by screen(), so tearDown winds down an activity only in tests that opened one.
	 */
	ActivityController<CallFrameGUIActivity> screen;
	/**
	 * The INVITE captured by outgoing(); connect answers it, and hang-up checks compare Call-IDs
	 * against it.
	 */
	SipMessage invite;

	// 1001 is the app's user, registered by DialerService; 1002, the other end, speaks the wire protocol itself.
	@Before
	public void setUp() throws Exception {
		host = new AppHost("1001", "pass1001");
		app = RuntimeEnvironment.getApplication();
		peer = new DatagramSocket();
		peer.setSoTimeout(5000);
		// These flags are static and outlive a test, so they are cleared here; otherwise the wait
		// for registration could pass on a stale value.
		SIPProvider.registered = SIPProvider.inCall = false;
		// The peer registers and gets its 200 before the service starts, so 1002 is a registered
		// party by the time any call is placed.
		peerSend(new SipMessage("REGISTER 1002").set("Password", "pass1002").set("Expires", 3600));
		peerReceive("200");
		service = Robolectric.buildService(DialerService.class).create().startCommand(0, 1);
		until("registered", () -> SIPProvider.registered);
	}

	@After
	public void tearDown() throws Exception {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		service.destroy();
		peer.close();
		host.close();
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps, about five seconds plus looper time, running posted
	 * main-thread work before each check, then fails with the given label.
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

	void peerSend(SipMessage message) throws Exception {
		byte[] data = message.toBytes();
		peer.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), host.server.getPort()));
	}

	/**
	 * Skips every datagram whose first line lacks the prefix, such as MEDIA frames or provisional
	 * replies; the 65536-byte buffer fits any UDP datagram.
	 */
	SipMessage peerReceive(String start) throws Exception {
		while (true) {
			DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
			peer.receive(packet);
			SipMessage message = SipMessage.parse(packet.getData(), packet.getLength());
			if (message.firstLine.startsWith(start)) {
				return message;
			}
		}
	}

	// The screen that DialerService.startCallFrame opened.
	CallFrameGUIActivity screen() throws InterruptedException {
		// A one-element array lets the lambda keep the intent; getNextStartedActivity consumes
		// each one, so intents for other activities are dropped along the way.
		Intent[] started = new Intent[1];
		until("call screen started", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
				&& CallFrameGUIActivity.class.getName().equals(started[0].getComponent().getClassName()));
		// Built from the intent the service actually sent, so its extras, such as the number,
		// reach the activity.
		screen = Robolectric.buildActivity(CallFrameGUIActivity.class, started[0]).setup();
		return screen.get();
	}

	CallFrameGUIActivity outgoing() throws Exception {
		// The dialer picks up this local broadcast with a startcall extra; waiting for the peer to
		// see the INVITE proves the call went out before the screen is looked for.
		Intent call = new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startcall", "1002");
		LocalBroadcastManager.getInstance(app).sendBroadcast(call);
		shadowOf(Looper.getMainLooper()).idle();
		invite = peerReceive("INVITE");
		return screen();
	}

	CallFrameGUIActivity incoming() throws Exception {
		// The app's 180 reply shows it is ringing before the screen is looked for.
		peerSend(new SipMessage("INVITE 1001").set("Call-ID", "in-1").set("Type", "audio"));
		peerReceive("180");
		return screen();
	}

	void connect(CallFrameGUIActivity screen) throws Exception {
		// Answering the captured INVITE with 200 should switch the status line to on_call.
		peerSend(invite.reply(200, "OK"));
		untilText(screen, R.id.statustview, app.getString(R.string.on_call));
	}

	String text(CallFrameGUIActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	void untilText(CallFrameGUIActivity screen, int id, String text) throws InterruptedException {
		until(text, () -> text.equals(text(screen, id)));
	}

	void click(CallFrameGUIActivity screen, int id) {
		View view = screen.findViewById(id);
		// The keypad handle is tapped on the frame that holds it and its word, which the drawer listens to.
		(id == R.id.handle ? (View) view.getParent() : view).performClick();
		// Lets work posted by the click handler run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	int visibility(CallFrameGUIActivity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	int drawable(CallFrameGUIActivity screen, int id) {
		// The shadow records which resource the handle's drawable came from, which tells the open
		// and closed images apart.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	void closesAfterCallEnded(CallFrameGUIActivity screen) throws InterruptedException {
		untilText(screen, R.id.statustview, app.getString(R.string.call_ended));
		// Advances looper time by 1.5 s without really waiting; by then the screen is expected to
		// be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void outgoingCallShowsProgressThenConnectedWithRunningTimerAndClosesWhenTheOtherSideHangsUp() throws Exception {
		CallFrameGUIActivity screen = outgoing();
		// Shows calling before any reply, then call_progressing on 180; the name is unknown
		// because 1002 has no contact.
		assertEquals(app.getString(R.string.calling), text(screen, R.id.statustview));
		assertEquals("1002", text(screen, R.id.numtview));
		assertEquals(app.getString(R.string.unknown), text(screen, R.id.nametview));
		assertEquals(View.VISIBLE, visibility(screen, R.id.endcall_button_space));
		peerSend(invite.reply(180, "Ringing"));
		untilText(screen, R.id.statustview, app.getString(R.string.call_progressing));
		connect(screen);
		// Seeing 00:01 and then 00:02 shows the timer keeps ticking, not just starting.
		untilText(screen, R.id.timertview, "00:01");
		untilText(screen, R.id.timertview, "00:02");
		// A BYE from the peer carrying the same Call-ID ends the call from the other side.
		peerSend(new SipMessage("BYE 1001").set("Call-ID", invite.get("Call-ID")));
		closesAfterCallEnded(screen);
	}

	@Test
	public void incomingCallRingsWithAcceptAndDeclineAndAcceptConnects() throws Exception {
		CallFrameGUIActivity screen = incoming();
		assertEquals(app.getString(R.string.incoming_call), text(screen, R.id.statustview));
		// Volume keys drive the ring stream while ringing and the voice-call stream once accepted.
		assertEquals(AudioManager.STREAM_RING, screen.getVolumeControlStream());
		assertEquals(View.VISIBLE, visibility(screen, R.id.accept_decline_button_space));
		assertEquals(View.INVISIBLE, visibility(screen, R.id.endcall_button_space));
		click(screen, R.id.accept_button);
		// Accepting sends a 200 carrying the incoming Call-ID.
		assertEquals("in-1", peerReceive("200").get("Call-ID"));
		untilText(screen, R.id.statustview, app.getString(R.string.on_call));
		assertEquals(View.INVISIBLE, visibility(screen, R.id.accept_decline_button_space));
		assertEquals(View.VISIBLE, visibility(screen, R.id.endcall_button_space));
		assertEquals(AudioManager.STREAM_VOICE_CALL, screen.getVolumeControlStream());
	}

	@Test
	public void endCallOrDeclineHangsUpAndClosesTheScreen() throws Exception {
		CallFrameGUIActivity screen = outgoing();
		connect(screen);
		click(screen, R.id.endcall_button);
		assertEquals(invite.get("Call-ID"), peerReceive("BYE").get("Call-ID"));
		closesAfterCallEnded(screen);

		// A second call in the same test, after the first closed, takes the decline path;
		// declining sends a BYE for in-1.
		screen = incoming();
		click(screen, R.id.decline_button);
		assertEquals("in-1", peerReceive("BYE").get("Call-ID"));
		closesAfterCallEnded(screen);
	}

	@Test
	public void muteSpeakerAndBluetoothTogglesReachTheProvider() throws Exception {
		CallFrameGUIActivity screen = outgoing();
		connect(screen);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		SIPProvider provider = SIPProvider.getInstance();
		click(screen, R.id.mute_button);
		click(screen, R.id.speaker_button);
		// The first pair of clicks turns mute and speaker on, and the second pair turns both off;
		// the provider flag, AudioManager and the static speakerOn must agree each time.
		assertTrue(provider.muted && audio.isSpeakerphoneOn() && CallFrameGUIActivity.speakerOn);
		click(screen, R.id.mute_button);
		click(screen, R.id.speaker_button);
		assertFalse(provider.muted || audio.isSpeakerphoneOn() || CallFrameGUIActivity.speakerOn);

		// Gives the shadow adapter an enabled state and a headset profile proxy before the
		// Bluetooth button is pressed.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
		click(screen, R.id.bluetooth_button);
		assertTrue(audio.isBluetoothScoOn());
		click(screen, R.id.bluetooth_button);
		assertFalse(audio.isBluetoothScoOn());
		// Back on the call screen after leaving the app: Bluetooth stays off.
		this.screen.pause().resume();
		// Lets the work of resuming run before SCO is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(audio.isBluetoothScoOn());
	}

	@Test
	public void keypadSendsDtmfAndPlaysItsTone() throws Exception {
		CallFrameGUIActivity screen = outgoing();
		connect(screen);
		click(screen, R.id.handle);
		assertEquals(R.drawable.dialpadclose, drawable(screen, R.id.handle));
		assertTrue(screen.findViewById(R.id.enternumber).isShown());
		// Media frames are expected to flow once connected, each carrying 320 bytes.
		assertEquals(320, peerReceive("MEDIA").body.length);
		click(screen, R.id.cp_five);
		assertEquals("5", text(screen, R.id.enternumber));
		// The newest tone played is the DTMF tone for the pressed key.
		assertEquals(ToneGenerator.TONE_DTMF_5, ShadowToneGenerator.getPlayedTones().get(ShadowToneGenerator.getPlayedTones().size() - 1).type());
		// Frames are silent (no microphone here) until the DTMF digit is mixed in.
		boolean tone = false;
		// Reads at most 1000 frames and stops at the first one that has any non-zero sample.
		for (int i = 0; i < 1000 && !tone; i++) {
			for (byte sample : peerReceive("MEDIA").body) {
				tone |= sample != 0;
			}
		}
		assertTrue(tone);
		click(screen, R.id.handle);
		// Lets 300 ms of looper time pass before the closed handle image and hidden entry are
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(R.drawable.dialpadopen, drawable(screen, R.id.handle));
		assertFalse(screen.findViewById(R.id.enternumber).isShown());
	}

	@Test
	public void knownCallerShowsNameAndPhoto() throws Exception {
		// The raw contact's id is parsed from the URI the insert returns; three data rows then
		// give it a name, the number 1002 and a 6 by 4 PNG photo.
		long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Object[][] rows = { { StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "Alice" },
				{ Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "1002" }, { Photo.CONTENT_ITEM_TYPE, Photo.PHOTO, png.toByteArray() } };
		for (Object[] row : rows) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			values.put(ContactsContract.Data.MIMETYPE, (String) row[0]);
			// ContentValues.put is overloaded by type, so the cast picks the String or byte[]
			// form.
			if (row[2] instanceof String) {
				values.put((String) row[1], (String) row[2]);
			} else {
				values.put((String) row[1], (byte[]) row[2]);
			}
			app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		CallFrameGUIActivity screen = incoming();
		assertEquals("Alice", text(screen, R.id.nametview));
		// A width of 6 shows the stored photo, not a default image, was decoded and shown.
		assertEquals(6, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.contact_image)).getDrawable()).getBitmap().getWidth());
	}
}
