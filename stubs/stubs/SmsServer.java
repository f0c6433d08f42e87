package stubs;

import com.elvalio.itelmobiledialer.signalling.SipMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the operator's SMS server, which sends SMS for the app's accounts (sms.NewSMSActivity, at
 * SIPProvider.smsServerAddress). It listens on 127.0.0.1, on an ephemeral port that it makes the given
 * Switch hand out as sms_port (the app takes the switch's host for the SMS server). One
 * signalling.SipMessage per UDP datagram: "SMS <number>" with From, Password and the text as body. It
 * checks the sender against the switch's accounts, then the number and the text, keeps each SMS it
 * accepts (received) and answers 200, 403 or 400.
 */
public class SmsServer implements Runnable {

	final Switch owner;
	final DatagramSocket socket;
	public final List<SipMessage> received = Collections.synchronizedList(new ArrayList<SipMessage>());

	public SmsServer(Switch owner) throws IOException {
		this.owner = owner;
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		owner.settings.setProperty("sms_port", String.valueOf(socket.getLocalPort()));
		Thread thread = new Thread(this, "SmsServer");
		thread.setDaemon(true);
		thread.start();
	}

	public void close() {
		socket.close();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[65536];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				handle(SipMessage.parse(buffer, packet.getLength()), packet.getSocketAddress());
			} catch (Exception e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	void handle(SipMessage m, SocketAddress source) throws IOException {
		SipMessage reply;
		if (!m.method().equals("SMS") || !owner.isAccount(m.get("From"), m.get("Password"))) {
			reply = m.reply(403, "Forbidden");
		} else if (!m.target().matches("\\+?\\d+") || m.body.length == 0) {
			reply = m.reply(400, "Bad Request");
		} else {
			received.add(m);
			reply = m.reply(200, "OK");
		}
		byte[] data = reply.toBytes();
		socket.send(new DatagramPacket(data, data.length, source));
	}
}
