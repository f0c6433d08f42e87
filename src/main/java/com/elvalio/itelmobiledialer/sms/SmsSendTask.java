/*
 * Runs on its own thread, started by NewSMSActivity.send, and ends by posting the result code to
 * the UI thread; the code is 0 when sending, receiving or parsing failed.
 */
package com.elvalio.itelmobiledialer.sms;

import com.elvalio.itelmobiledialer.signalling.SipMessage;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.UUID;

// Sends one SMS to the SMS server ("SMS <number>", the sender's login, the text as body) and waits for its answer.
final class SmsSendTask implements Runnable {

	final NewSMSActivity activity;
	final InetSocketAddress server;
	final String username;
	final String password;
	final String to;
	final String text;

	SmsSendTask(NewSMSActivity activity, InetSocketAddress server, String username, String password, String to, String text) {
		this.activity = activity;
		this.server = server;
		this.username = username;
		this.password = password;
		this.to = to;
		this.text = text;
	}

	@Override
	public void run() {
		int code = 0;
		try {
			DatagramSocket socket = new DatagramSocket();
			try {
				// receive throws after 5 seconds without an answer, which leaves code 0 and shows
				// as failed.
				socket.setSoTimeout(5000);
				// Each message gets a fresh random Call-ID.
				byte[] data = new SipMessage("SMS " + to).set("Call-ID", UUID.randomUUID().toString()).set("From", username)
						.set("Password", password).set("To", to).text(text).toBytes();
				socket.send(new DatagramPacket(data, data.length, server));
				// A 64 KiB buffer holds any UDP datagram, so the reply is not cut short.
				DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
				socket.receive(packet);
				// Only the first datagram to arrive is read; one whose first word is not three
				// digits parses to 0.
				code = SipMessage.parse(packet.getData(), packet.getLength()).code();
			} finally {
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.runOnUiThread(new SmsResultRunnable(activity, code));
	}
}
