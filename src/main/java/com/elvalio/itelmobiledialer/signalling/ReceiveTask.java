package com.elvalio.itelmobiledialer.signalling;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

// Reads the switch's datagrams until the provider's socket is closed, and hands each to the provider.
final class ReceiveTask implements Runnable {

	final SIPProvider provider;
	final DatagramSocket socket;

	ReceiveTask(SIPProvider provider, DatagramSocket socket) {
		this.provider = provider;
		this.socket = socket;
	}

	@Override
	public void run() {
		byte[] buffer = new byte[65536];
		while (!socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				provider.handle(SipMessage.parse(buffer, packet.getLength()));
			} catch (Exception e) {
				if (!socket.isClosed()) {
					Log.e("SIPProvider", "receive", e);
				}
			}
		}
	}
}
