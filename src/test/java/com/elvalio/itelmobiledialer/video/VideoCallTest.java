/*
 * Drives video calls end to end under Robolectric. DialerService registers as 1001 with an AppHost
 * switch, while a plain UDP socket plays user 1002 and speaks SipMessage datagrams itself. setUp
 * starts a thread that parses each datagram reaching 1002 into toPeer. It also installs shadow
 * video codecs that pass frames through unchanged, with the decoder recording each one in shown.
 * Helpers register, place or accept a call, build the video screen and feed it surfaces, and read
 * what 1002 receives. setUp and tearDown reset SIPProvider's static registered flag and call state
 * so tests do not leak into each other.
 */
package com.elvalio.itelmobiledialer.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.customview.CameraManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.SipMessage;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.video.encoding.H263Encoder;
import com.elvalio.itelmobiledialer.video.encoding.H264Encoder;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

	/**
	 * Bytes in one 320×240 YUV 4:2:0 frame: 76800 luma bytes plus half as many chroma bytes,
	 * 115200 in all.
	 */
	static final int FRAME = 320 * 240 * 3 / 2;

	AppHost host;
	DatagramSocket peer;
	Application app;
	/**
	 * Set only by startRegistered, so tearDown destroys the service only in tests that started it.
	 */
	ServiceController<DialerService> controller;
	/**
	 * The Call-ID of the INVITE that placeCall read, which the hang-up test expects in BYE
	 * messages.
	 */
	String callId;
	/**
	 * Written from the decoder callback and read by the polling in until.
	 */
	final List<byte[]> shown = new CopyOnWriteArrayList<byte[]>();
	// What the switch sends 1002, read as it comes so that the call's audio cannot fill the socket.
	final BlockingQueue<SipMessage> toPeer = new LinkedBlockingQueue<SipMessage>();

	@Before
	public void setUp() throws Exception {
		host = new AppHost("1001", "pass1001");
		app = RuntimeEnvironment.getApplication();
		peer = new DatagramSocket();
		// The loop stops once tearDown closes the socket: receive then throws, the exception is
		// swallowed, and isClosed ends the loop. One buffer large enough for any UDP datagram is
		// used for every packet.
		new Thread(() -> {
			byte[] buffer = new byte[65536];
			while (!peer.isClosed()) {
				try {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					peer.receive(packet);
					toPeer.add(SipMessage.parse(buffer, packet.getLength()));
				} catch (IOException e) {
					// closed
				}
			}
		}).start();
		// The flag is static and outlives a test, so it is cleared before startRegistered waits
		// for it to become true.
		SIPProvider.registered = false;
		// The phone's codecs keep a frame as it is.
		for (String mime : new String[]{MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_VIDEO_H263}) {
			// Encoder output equals its input, so the bytes 1002 receives can be compared exactly
			// with a camera frame.
			ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(FRAME, FRAME, (in, out) -> out.put(in)));
			ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(FRAME, FRAME, (in, out) -> {
				byte[] frame = new byte[in.remaining()];
				in.get(frame);
				shown.add(frame);
				out.put(frame);
			}));
		}
	}

	@After
	public void tearDown() throws Exception {
		// Stays null in tests that only build screens without a service.
		if (controller != null) {
			controller.destroy();
		}
		peer.close();
		host.close();
		// videoScreen(String) sets callState to null, so it is restored here for the next test.
		SIPProvider.callState = CallState.READY;
	}

	/**
	 * Polls up to 2000 times, 10 ms apart (about 20 s). It idles the main looper before each check
	 * so that posted work and local broadcasts run first, and fails with the given name if the
	 * condition never holds.
	 */
	void until(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 2000; i++) {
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
		// Sent over loopback to the switch's port, as if it came from 1002's phone.
		peer.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), host.server.getPort()));
	}

	/**
	 * Takes messages in arrival order and drops those that do not match. It returns the first
	 * whose first line starts with start and, when key is given, whose header equals value. It
	 * waits at most 20 s for each message.
	 */
	SipMessage peerReceive(String start, String key, String value) throws Exception {
		while (true) {
			SipMessage message = toPeer.poll(20, TimeUnit.SECONDS);
			if (message == null) {
				fail("no " + start);
			}
			if (message.firstLine.startsWith(start) && (key == null || message.get(key).equals(value))) {
				return message;
			}
		}
	}

	// 1001 is this phone (the service); 1002, the second user, speaks the wire protocol itself.
	void startRegistered() throws Exception {
		// 1002 registers first, and its 200 reply is awaited before the service starts, so the
		// switch already knows 1002 when 1001 calls.
		peerSend(new SipMessage("REGISTER 1002").set("Password", "pass1002").set("Expires", 3600));
		peerReceive("200", null, null);
		controller = Robolectric.buildService(DialerService.class).create().startCommand(0, 1);
		until("registered", () -> SIPProvider.registered);
	}

	Intent started(Class<?> type) throws InterruptedException {
		Intent[] intent = new Intent[1];
		// Started activities are taken from a queue, so starts of other types are consumed and
		// skipped while polling. The one-element array lets the lambda hand back the intent.
		until(type.getSimpleName(), () -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null
				&& intent[0].getComponent().getClassName().equals(type.getName()));
		return intent[0];
	}

	// The video screen, its preview and remote surfaces made as the window makes them.
	VideoCallFrameActivity videoScreen(Intent intent) {
		// setup runs create, start and resume. localPreview is static while remoteVideoView
		// belongs to the instance. Calling surfaceCreated on every registered callback gives the
		// camera preview and the remote view their surfaces.
		VideoCallFrameActivity screen = Robolectric.buildActivity(VideoCallFrameActivity.class, intent).setup().get();
		for (SurfaceView view : new SurfaceView[]{VideoCallFrameActivity.localPreview, screen.remoteVideoView}) {
			for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(view.getHolder());
			}
		}
		return screen;
	}

	// A screen of its own, while a call is going on (SIPProvider has no call state during a call).
	VideoCallFrameActivity videoScreen(String codec) {
		SIPProvider.callState = null;
		return videoScreen(new Intent(app, VideoCallFrameActivity.class).putExtra("number", "1002").putExtra("codec_type", codec));
	}

	// A video call to 1002, asked for as the dial pad's video call button asks, and answered; its video screen.
	VideoCallFrameActivity placeCall() throws Exception {
		// Sent on the local broadcast manager; idling the main looper lets the service's receiver
		// act before the INVITE is awaited.
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startvideocall", "1002"));
		shadowOf(Looper.getMainLooper()).idle();
		SipMessage invite = peerReceive("INVITE", null, null);
		callId = invite.get("Call-ID");
		OutgoingVideoCallerAcitivity outgoing = Robolectric.buildActivity(OutgoingVideoCallerAcitivity.class, started(OutgoingVideoCallerAcitivity.class)).setup().get();
		assertEquals("1002", ((TextView) outgoing.findViewById(R.id.nametview)).getText().toString());
		// A 200 OK to the INVITE answers the call. The outgoing screen then finishes and the video
		// screen is started, which started() picks up.
		peerSend(invite.reply(200, "OK"));
		until("answered", outgoing::isFinishing);
		return videoScreen(started(VideoCallFrameActivity.class));
	}

	/**
	 * Fills the luma plane with luma, then interleaves v and u pairs from byte 76800 to the end.
	 * For example, frame(16, 1, 2) has chroma bytes 1, 2, 1, 2, and so on.
	 */
	static byte[] frame(int luma, int v, int u) {
		byte[] frame = new byte[FRAME];
		Arrays.fill(frame, 0, FRAME * 2 / 3, (byte) luma);
		for (int i = FRAME * 2 / 3; i < FRAME; i += 2) {
			frame[i] = (byte) v;
			frame[i + 1] = (byte) u;
		}
		return frame;
	}

	// The next whole video frame 1002 receives.
	byte[] peerFrame() throws Exception {
		// Concatenates the bodies of video MEDIA parts until one has Part + 1 == Parts. With Parts
		// 2, it stops after Part 1. Audio media in between is dropped by peerReceive.
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		SipMessage part;
		do {
			part = peerReceive("MEDIA", "Stream", "video");
			frame.write(part.body);
		} while (Integer.parseInt(part.get("Part")) + 1 < Integer.parseInt(part.get("Parts")));
		return frame.toByteArray();
	}

	@Test
	public void placedVideoCallGoesFromOutgoingScreenToVideoScreenWithPreview() throws Exception {
		startRegistered();
		VideoCallFrameActivity screen = placeCall();
		assertEquals("1002", screen.nameTextView.getText().toString());
		// The call opens camera 1 and previews on the static localPreview holder.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(CameraManager.camera).isPreviewing());
		assertSame(VideoCallFrameActivity.localPreview.getHolder(), shadowOf(CameraManager.camera).getPreviewDisplay());
	}

	@Test
	public void incomingVideoCallIsAcceptedIntoVideoScreen() throws Exception {
		startRegistered();
		// The Codec header 2631998 must reach the screen as codecType and select the H.263
		// encoder.
		peerSend(new SipMessage("INVITE 1001").set("Call-ID", "in-1").set("Type", "video").set("Codec", 2631998));
		// The phone answers 180 before its incoming screen is shown.
		peerReceive("180", null, null);
		IncomingVideoCallAcitivity incoming = Robolectric.buildActivity(IncomingVideoCallAcitivity.class, started(IncomingVideoCallAcitivity.class)).setup().get();
		assertEquals("1002", ((TextView) incoming.findViewById(R.id.nametview)).getText().toString());
		incoming.findViewById(R.id.accept_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting sends 200 carrying the Call-ID of the incoming INVITE.
		assertEquals("in-1", peerReceive("200", null, null).get("Call-ID"));
		until("answered", incoming::isFinishing);
		VideoCallFrameActivity screen = videoScreen(started(VideoCallFrameActivity.class));
		assertEquals(2631998, screen.codecType);
		assertTrue(screen.encoder instanceof H263Encoder);
	}

	@Test
	public void framesGoThroughSwitchAndComeBackOntoRemoteSurface() throws Exception {
		startRegistered();
		placeCall();
		// Delivers a frame as the camera's preview callback would, with luma 16, V 1 and U 2.
		shadowOf(CameraManager.camera).invokePreviewCallback(frame(16, 1, 2));
		// The camera's V/U pairs go out in the encoder's U/V order.
		assertArrayEquals(frame(16, 2, 1), peerFrame());

		// One frame split into two parts, {1, 2} and {3}. The same message is reused with Part
		// changed to 1, and the decoder must receive them as the single frame {1, 2, 3}.
		SipMessage media = new SipMessage("MEDIA " + callId).set("Stream", "video").set("Frame", 0).set("Part", 0).set("Parts", 2).set("Flags", 0);
		media.body = new byte[]{1, 2};
		peerSend(media);
		media.set("Part", 1).body = new byte[]{3};
		peerSend(media);
		until("shown", () -> shown.size() == 1 && Arrays.equals(new byte[]{1, 2, 3}, shown.get(0)));
	}

	@Test
	public void everyCodecGetsItsEncoderAndCameraSwitches() throws Exception {
		// No service runs here; each codec string selects its encoder: "264" gives H.264, while
		// "263" and "2631998" give H.263.
		assertTrue(videoScreen("264").encoder instanceof H264Encoder);
		assertTrue(videoScreen("2631998").encoder instanceof H263Encoder);
		VideoCallFrameActivity screen = videoScreen("263");
		assertTrue(screen.encoder instanceof H263Encoder);
		assertFalse(screen.isFinishing());

		// The camera is kept so its release can be checked after switching.
		Camera front = CameraManager.camera;
		screen.findViewById(R.id.cameraSwitchButton).performClick();
		// Switching opens camera 0, releases the old camera and starts a preview on the new one.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(front).isReleased());
		assertTrue(shadowOf(CameraManager.camera).isPreviewing());
	}

	@Test
	public void muteSpeakerAndKeypadReachTheDialerAndBackCloses() throws Exception {
		startRegistered();
		VideoCallFrameActivity screen = placeCall();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(Looper.getMainLooper()).idle();
		// A video call starts with the speaker on; the speaker button turns it off and the mute
		// button sets SIPProvider's muted flag.
		assertTrue(audio.isSpeakerphoneOn());
		screen.findViewById(R.id.speaker_button).performClick();
		screen.findViewById(R.id.mute_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(audio.isSpeakerphoneOn());
		assertTrue(SIPProvider.getInstance().muted);

		screen.findViewById(R.id.keypad_button).performClick();
		// The keypad button shows the drawer, and the "5" key is found by its tag.
		View five = screen.findViewById(R.id.dialpad_drawer).findViewWithTag("5");
		assertEquals(View.VISIBLE, ((View) five.getParent()).getVisibility());
		// Clears the queue so toneHeard reads only media sent after the key press.
		toPeer.clear();
		five.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Muted, 1002 hears nothing but the key's tone.
		assertTrue(toneHeard());
		// Back closes the screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	/**
	 * Reads up to 100 MEDIA messages whose Stream header is empty, unlike video's. It returns true
	 * at the first nonzero sample, since muted audio is all zeros.
	 */
	boolean toneHeard() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (byte sample : peerReceive("MEDIA", "Stream", "").body) {
				if (sample != 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void holdStopsSendingAndNewScreenStartsOffHold() throws Exception {
		startRegistered();
		VideoCallFrameActivity screen = placeCall();
		screen.findViewById(R.id.hold_button).performClick();
		// A frame sent while on hold never reaches 1002, so the first frame received is the luma-2
		// frame sent after resuming.
		shadowOf(CameraManager.camera).invokePreviewCallback(frame(1, 0, 0));
		screen.findViewById(R.id.hold_button).performClick();
		shadowOf(CameraManager.camera).invokePreviewCallback(frame(2, 0, 0));
		assertEquals(2, peerFrame()[0]);

		// onHold is static; a newly built screen must start with it cleared.
		VideoCallFrameActivity.onHold = true;
		videoScreen("264");
		assertFalse(VideoCallFrameActivity.onHold);
	}

	@Test
	public void tapShowsControlsAndRestartsTheirHide() throws Exception {
		VideoCallFrameActivity screen = videoScreen("264");
		// Runs the hide task at once instead of waiting for its timer; until lets the main looper
		// run before checking.
		screen.hideTask.run();
		until("hidden", () -> screen.controlsLayout.getVisibility() == View.INVISIBLE);
		tap(screen);
		assertEquals(View.VISIBLE, screen.controlsLayout.getVisibility());
		// Each tap must schedule a new hide task. Once the old one has been replaced, cancel
		// returns false, showing it is no longer pending.
		TimerTask hide = screen.hideTask;
		tap(screen);
		assertNotSame(hide, screen.hideTask);
		assertFalse(hide.cancel());
	}

	/**
	 * A down and an up 50 ms apart at the same point, with no movement, so it counts as a tap.
	 */
	static void tap(VideoCallFrameActivity screen) {
		long now = SystemClock.uptimeMillis();
		screen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		screen.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void previewIsDraggedAndTapChangesItsSize() throws Exception {
		VideoCallFrameActivity screen = videoScreen("264");
		SurfaceView preview = VideoCallFrameActivity.localPreview;
		float x = preview.getX();
		long now = SystemClock.uptimeMillis();
		// The finger moves 50 in x and 80 in y, and the preview moves by 50 in x. A drag leaves
		// the size at MEDIUM, while the tap that follows, without movement, changes it to SMALL.
		preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 90, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 90, 0));
		assertEquals(x + 50, preview.getX(), 0.1);
		assertEquals("MEDIUM", screen.previewSize);
		preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 90, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 90, 0));
		assertEquals("SMALL", screen.previewSize);
	}

	@Test
	public void callEndsFromEitherSide() throws Exception {
		startRegistered();
		VideoCallFrameActivity screen = placeCall();
		// Ending the call sends 1002 a BYE with this call's Call-ID and closes the screen.
		screen.findViewById(R.id.endcall_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(callId, peerReceive("BYE", null, null).get("Call-ID"));
		until("closed", screen::isFinishing);

		screen = placeCall();
		// A BYE from 1002 closes the second call's screen and clears SIPProvider's video socket.
		peerSend(new SipMessage("BYE 1001").set("Call-ID", callId));
		until("closed", screen::isFinishing);
		assertEquals(null, SIPProvider.videoSocket);
	}
}
