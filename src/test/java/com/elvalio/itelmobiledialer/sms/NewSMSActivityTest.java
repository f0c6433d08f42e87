/*
 * Checks the SMS screen end to end. open logs 1001 into an AppHost, waits for the dial pad's
 * balance to show, then sends the dialer broadcast with a "startsms" extra and builds the
 * NewSMSActivity that broadcast starts. One test sends to a phone number and reads what
 * host.smsServer received; the other sends to a non-numeric address and expects the failure status
 * with nothing received.
 */
package com.elvalio.itelmobiledialer.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.signalling.SipMessage;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewSMSActivityTest {

	AppHost host;

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	NewSMSActivity open(String to) throws Exception {
		host = new AppHost("1001", "pass1001");
		final Activity dialpad = ((ActivityGroup) host.launch()).getLocalActivityManager().getCurrentActivity();
		// A non-empty balance text is the sign that login has finished, so the broadcast below is
		// not sent too early.
		AppHost.idleUntil(() -> ((TextView) dialpad.findViewById(R.id.balance_text)).getText().length() > 0);
		// The phone book's SMS option, as ShowDetailsActivity sends it; DialerService.openSms starts the screen.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
				.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startsms", to));
		final Intent[] started = new Intent[1];
		// The lambda cannot assign a local, so the started intent is kept in a one-element array
		// while idleUntil polls for it.
		AppHost.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(NewSMSActivity.class.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(NewSMSActivity.class, started[0]).setup().get();
	}

	@Test
	public void smsReachesTheSmsServer() throws Exception {
		NewSMSActivity sms = open("5550100");
		assertEquals("5550100", sms.toEntry.getText().toString());
		sms.textEntry.setText("hello");
		sms.findViewById(R.id.sms_send).performClick();
		// A successful send finishes the screen; only after that is the server's first received
		// message read.
		AppHost.idleUntil(() -> sms.isFinishing());
		SipMessage received = host.smsServer.received.get(0);
		// The target, From header and body are joined with spaces, so one assertion checks all
		// three, giving "5550100 1001 hello".
		assertEquals("5550100 1001 hello", received.target() + " " + received.get("From") + " " + received.text());
	}

	@Test
	public void refusedSmsStaysWithFailure() throws Exception {
		NewSMSActivity sms = open("not-a-number");
		sms.textEntry.setText("hello");
		sms.findViewById(R.id.sms_send).performClick();
		AppHost.idleUntil(() -> sms.getString(R.string.sms_failed).equals(((TextView) sms.findViewById(R.id.sms_status)).getText().toString()));
		assertTrue(host.smsServer.received.isEmpty());
	}
}
