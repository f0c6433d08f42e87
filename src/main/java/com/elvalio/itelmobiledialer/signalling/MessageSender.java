package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.messaging.ChatMessage;

// Stand-in: sends instant messages for SIPProvider.
public class MessageSender {

	public void send(ChatMessage message) {
		// TODO(signalling)
	}
}
