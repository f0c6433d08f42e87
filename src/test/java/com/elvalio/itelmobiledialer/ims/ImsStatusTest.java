/*
 * Robolectric tests of the IMS status screen against a local switch, AppHost, for user 1001, with
 * a raw UDP socket acting as a second user, 1002. setUp registers 1002, starts DialerService,
 * waits for SIPProvider.registered, then opens the messaging tab and clicks the status button
 * until the status view appears. One test sets busy and then a note, and reads the NOTIFY messages
 * the peer receives. The other test gives the screen a picture through the chooser result and
 * checks three things: that the picture is shown, that it is served over HTTP, and that it is
 * fetched again after the local copy is deleted. The helpers until, peerSend and presence share
 * the fields that setUp fills, and tearDown releases them in reverse order.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ImsStatusTest {

	AppHost host;
	DatagramSocket peer;
	ServiceController<DialerService> service;
	IMSFragmentActivity ims;

	// The switch hands out the picture server's port; 1001 is registered by the service, 1002 is a peer on the wire.
	@Before
	public void setUp() throws Exception {
		// The switch comes first, as peerSend addresses its datagrams to host.server's port.
		host = new AppHost("1001", "pass1001");
		peer = new DatagramSocket();
		// presence() blocks on receive, so this timeout turns a NOTIFY that never comes into a
		// SocketTimeoutException after five seconds rather than a hang.
		peer.setSoTimeout(5000);
		// No answer to this REGISTER is read here; presence() later skips any datagram that is not
		// a NOTIFY from 1001.
		peerSend(new SipMessage("REGISTER 1002").set("Password", "pass1002").set("Expires", 3600));
		// The flag is static, so it is cleared first; the wait below then waits for this service's
		// registration, not for a value left over from before.
		SIPProvider.registered = false;
		service = Robolectric.buildService(DialerService.class).create().startCommand(0, 1);
		until(() -> SIPProvider.registered);
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		((TabHost) root.findViewById(android.R.id.tabhost)).setCurrentTabByTag("messaging");
		// The tab host runs activities through a LocalActivityManager, so the screen shown after
		// switching to the messaging tab is read from it and cast.
		ims = (IMSFragmentActivity) root.getLocalActivityManager().getCurrentActivity();
		ims.findViewById(R.id.status).performClick();
		// The status view only exists once the click's work has run on the main looper, so it is
		// polled for.
		until(() -> ims.findViewById(R.id.ims_status_busy_chek) != null);
	}

	@After
	public void tearDown() throws Exception {
		// The service goes first, then the peer socket, then the switch it talks to.
		service.destroy();
		peer.close();
		host.close();
	}

	/**
	 * Up to 500 rounds with a 10 ms sleep, so roughly five seconds. Each round idles the main
	 * looper, so posted tasks run before the condition is checked again.
	 */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	void peerSend(SipMessage message) throws Exception {
		byte[] data = message.toBytes();
		peer.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), host.server.getPort()));
	}

	// The next presence of 1001 that the peer hears.
	SipMessage presence() throws Exception {
		while (true) {
			// 65536 bytes is enough for any UDP payload. Only packet.getLength() bytes are parsed
			// below.
			DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
			peer.receive(packet);
			SipMessage message = SipMessage.parse(packet.getData(), packet.getLength());
			// REGISTER answers and presence from other users are dropped, and the loop reads on;
			// each read can wait up to the five-second timeout.
			if (message.firstLine.startsWith("NOTIFY") && message.get("From").equals("1001")) {
				return message;
			}
		}
	}

	@Test
	public void presenceAndNoteReachOtherUsers() throws Exception {
		// The click reaches the wire asynchronously, so the looper is idled before reading.
		ims.findViewById(R.id.ims_status_busy_chek).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SipMessage busy = presence();
		// NOTIFYs sent before the click may still carry the old status, so they are skipped until
		// one carries Status 2.
		while (!busy.get("Status").equals("2")) {
			busy = presence();
		}
		ims.findViewById(R.id.ims_status_layout).performClick();
		// Clicking the status line opens a dialog whose custom view is the note's EditText.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("At lunch");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SipMessage note = presence();
		// The note arrives with Status still 2, so setting a note keeps the busy state.
		assertEquals("2", note.get("Status"));
		assertEquals("At lunch", note.get("Note"));
	}

	@Test
	public void profilePictureIsUploadedAndShown() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		// "picture bytes" is 13 bytes, the length that the wait near the end compares against.
		byte[] bytes = "picture bytes".getBytes("UTF-8");
		Files.write(picture.toPath(), bytes);
		// An answer from a chooser that an earlier screen opened: no camera file of this one's to delete.
		for (Fragment fragment : ims.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ImsStatusFragment) {
				// Request code 100 with RESULT_CANCELED and no data, sent to each status fragment
				// that is attached.
				fragment.onActivityResult(100, Activity.RESULT_CANCELED, null);
			}
		}
		assertEquals(ims.getString(R.string.no_image_was_selected), ShadowToast.getTextOfLatestToast());
		ims.findViewById(R.id.upload_image).performClick();
		// The upload button starts a chooser for a result; the file Uri of the picture is fed back
		// as its answer.
		Intent chooser = shadowOf(ims).getNextStartedActivityForResult().intent;
		shadowOf(ims).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		final ImageView own = (ImageView) ims.findViewById(R.id.ownerImage);
		// The file that ProfilePictureLoader gives for null is the one the screen is expected to
		// show.
		final File ownFile = ProfilePictureLoader.getProfilePictureFile(ims, null);
		// getCreatedFromPath is the path Robolectric records for a decoded bitmap, so this waits
		// until the image view shows a bitmap read from that file.
		until(() -> own.getDrawable() instanceof BitmapDrawable
				&& ownFile.getPath().equals(shadowOf(((BitmapDrawable) own.getDrawable()).getBitmap()).getCreatedFromPath()));
		// The URL is the provider's picture base URL followed by the own number, 1001.
		HttpURLConnection get = (HttpURLConnection) new URL(SIPProvider.getInstance().profilePictureBaseUrl + "1001").openConnection();
		InputStream in = get.getInputStream();
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1 at end of stream.
		for (int b; (b = in.read()) >= 0;) {
			served.write(b);
		}
		assertArrayEquals(bytes, served.toByteArray());
		// After a reinstall (no pictures folder), the picture's hash that the registration tells brings it back.
		ownFile.delete();
		// Removing the parent directory only succeeds once it is empty, so the file is deleted
		// first.
		ownFile.getParentFile().delete();
		SIPProvider.getInstance().register();
		// Waits until the fetched file is 13 bytes long, the length of the bytes written, before
		// comparing the contents.
		until(() -> ownFile.length() == bytes.length);
		assertArrayEquals(bytes, Files.readAllBytes(ownFile.toPath()));
	}
}
