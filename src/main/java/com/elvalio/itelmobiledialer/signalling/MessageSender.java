package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.messaging.ChatMessage;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

// Sends an instant message through the switch: text in one MESSAGE, a "[file]:<path>" message as the file's
// bytes in numbered parts. The delivery status comes back as the response to it.
public class MessageSender {

	static final int PART_SIZE = 16000;

	final SIPProvider provider;

	MessageSender(SIPProvider provider) {
		this.provider = provider;
	}

	public void send(ChatMessage message) {
		String to = message.groupId.length() > 0 ? message.groupId : message.number;
		if (!message.content.startsWith("[file]:")) {
			provider.send(new SipMessage("MESSAGE " + to).set("Call-ID", message.callId).set("To", to).text(message.content));
			return;
		}
		File file = new File(message.content.substring(7));
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
		} catch (Exception e) {
			provider.service.updateMessageStatus(to, 404, message.callId);
			return;
		}
		int parts = Math.max(1, (data.length + PART_SIZE - 1) / PART_SIZE);
		for (int i = 0; i < parts; i++) {
			SipMessage part = new SipMessage("MESSAGE " + to).set("Call-ID", message.callId).set("To", to)
					.set("File", file.getName()).set("Part", i).set("Parts", parts);
			part.body = Arrays.copyOfRange(data, i * PART_SIZE, Math.min(data.length, (i + 1) * PART_SIZE));
			provider.send(part);
		}
	}
}
