/*
 * Drives SIPProvider against the server held by AppHost, with a plain UDP socket speaking for the
 * second user 1002, and judges the outcome by the local broadcasts the provider sends. setUp
 * builds a DialerService, records every broadcast on three actions into one shared list, and
 * creates the provider. await pumps the main looper and polls that list, while peerSend and
 * peerReceive exchange SipMessage datagrams with the server's port. The messaging and call tests
 * call registerBoth first, and tearDown stops the provider before it closes the socket and the
 * host.
 */
package com.elvalio.itelmobiledialer.signalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;
import com.elvalio.itelmobiledialer.media.PacketStats;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SIPProviderTest {

	AppHost host;
	DatagramSocket peer;
	DialerService service;
	SIPProvider provider;
	final List<Intent> broadcasts = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		host = new AppHost("1001", "pass1001");
		Context app = RuntimeEnvironment.getApplication();
		// The op_code is cleared before the service is created, so the service's onCreate finds
		// none set.
		app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().remove("op_code").commit();
		service = Robolectric.buildService(DialerService.class).create().get();
		// Set after onCreate, so that only this test's provider registers.
		app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("op_code", "77").commit();
		// Intents are only ever added, never cleared, so a broadcast recorded earlier in the same
		// test still satisfies a later await.
		BroadcastReceiver recorder = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		};
		for (String action : new String[]{"com.elvalio.dialer.dialpad_intent_filter", "com.elvalio.dialer.broadcastfromdialer",
				"com.elvalio.itelmobiledialer.messageintent"}) {
			LocalBroadcastManager.getInstance(app).registerReceiver(recorder, new IntentFilter(action));
		}
		peer = new DatagramSocket();
		// With a 5 second timeout, a peerReceive that gets no datagram throws
		// SocketTimeoutException instead of blocking the test forever.
		peer.setSoTimeout(5000);
		provider = new SIPProvider(service);
	}

	@After
	public void tearDown() throws Exception {
		provider.stop();
		peer.close();
		host.close();
	}

	/**
	 * Runs up to 500 rounds, each idling the main looper and then sleeping 10 ms, so it gives up
	 * after about 5 seconds. It returns as soon as any recorded intent has an extra under key
	 * equal to value; equals is called on value, so value must not be null.
	 */
	void await(String key, Object value) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent : broadcasts) {
				if (value.equals(intent.getExtras().get(key))) {
					return;
				}
			}
			Thread.sleep(10);
		}
		fail("no broadcast " + key + " = " + value);
	}

	// The second user, 1002, speaks the wire protocol itself.
	void peerSend(SipMessage message) throws Exception {
		byte[] data = message.toBytes();
		peer.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), host.server.getPort()));
	}

	/**
	 * Datagrams whose first line does not start with the prefix are dropped, for example a
	 * provisional reply arriving while the test waits for "200"; each receive can block up to the
	 * 5 second timeout.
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

	void registerBoth() throws Exception {
		// 1002 registers from the peer socket and must get its 200 before the provider registers
		// 1001.
		peerSend(new SipMessage("REGISTER 1002").set("Password", "pass1002").set("Expires", 3600));
		assertEquals(200, peerReceive("200").code());
		provider.register();
		// Registration of 1001 counts as complete once the balance broadcast reading "12.50" after
		// the balance label arrives.
		await("com.elvalio.itelmobiledialer.message.update_balance", service.getString(R.string.balance_colon) + " 12.50");
		assertTrue(SIPProvider.registered);
	}

	@Test
	public void wrongPasswordIsRefusedAsInvalidLogin() throws Exception {
		service.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("password", "wrong").commit();
		provider.register();
		await("com.elvalio.itelmobiledialer.message.update_display_status", service.getString(R.string.invalid_login));
		assertFalse(SIPProvider.registered);
		// Even after the refused login, getStunInfo reports IM as true.
		assertTrue(SIPProvider.getStunInfo().IM);
	}

	@Test
	public void messageReachesSecondUserAndItsStatusComesBack() throws Exception {
		registerBoth();
		SendMessageActivity.number = "1002";
		provider.sendMessage("1002", "hello");
		SipMessage message = peerReceive("MESSAGE");
		assertEquals("1001", message.get("From"));
		assertEquals("hello", message.text());
		peerSend(message.reply(200, "OK"));
		// The peer's 200 reply to the MESSAGE comes back as a broadcast with status_changed equal
		// to 200.
		await("status_changed", 200);
	}

	@Test
	public void callIsSetUpAndTornDown() throws Exception {
		registerBoth();
		provider.makeCall("1002");
		SipMessage invite = peerReceive("INVITE");
		peerSend(invite.reply(180, "Ringing"));
		peerSend(invite.reply(200, "OK"));
		await("display_status", service.getString(R.string.on_call));
		// The provider's outgoing MEDIA frame carries a 320-byte body; the peer answers with one
		// frame of the same size on the same Call-ID, and the loop below waits up to 2 seconds for
		// PacketStats to count it.
		assertEquals(320, peerReceive("MEDIA").body.length);
		SipMessage frame = new SipMessage("MEDIA " + invite.get("Call-ID")).set("Seq", 1);
		frame.body = new byte[320];
		peerSend(frame);
		for (int i = 0; i < 200 && PacketStats.getReceivedCount() == 0; i++) {
			Thread.sleep(10);
		}
		assertEquals(1, PacketStats.getReceivedCount());
		// The capture thread is taken before rejectCall, so the join below can check that ending
		// the call stops it within a second.
		Thread audio = provider.captureThread;
		provider.rejectCall();
		assertEquals(invite.get("Call-ID"), peerReceive("BYE").get("Call-ID"));
		audio.join(1000);
		assertFalse(audio.isAlive());
		assertSame(CallState.READY, SIPProvider.callState);
		await("call_finish", "Call End");

		// Incoming side: an INVITE from the peer gets a 180 and starts CallFrameGUIActivity marked
		// "incoming"; a BYE with the same Call-ID ends it, and the loop polls up to 2 seconds for
		// inCall to clear.
		peerSend(new SipMessage("INVITE 1001").set("Call-ID", "in-1").set("Type", "audio"));
		assertEquals(180, peerReceive("180").code());
		Intent screen = shadowOf(service).getNextStartedActivity();
		assertEquals(CallFrameGUIActivity.class.getName(), screen.getComponent().getClassName());
		assertEquals("incoming", screen.getStringExtra("from_dialer"));
		peerSend(new SipMessage("BYE 1001").set("Call-ID", "in-1"));
		for (int i = 0; i < 200 && SIPProvider.inCall; i++) {
			Thread.sleep(10);
		}
		assertFalse(SIPProvider.inCall);
	}
}
