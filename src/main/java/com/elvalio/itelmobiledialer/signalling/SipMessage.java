package com.elvalio.itelmobiledialer.signalling;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

// One datagram of the switch protocol: a request line "METHOD target" or a status line "CODE reason",
// "Key: value" header lines, a blank line, then the body (text in UTF-8, or audio bytes).
public class SipMessage {

	public final String firstLine;
	final Map<String, String> headers = new LinkedHashMap<String, String>();
	public byte[] body = new byte[0];

	public SipMessage(String firstLine) {
		this.firstLine = firstLine;
	}

	public SipMessage set(String key, Object value) {
		headers.put(key, String.valueOf(value));
		return this;
	}

	public String get(String key) {
		String value = headers.get(key);
		return value == null ? "" : value;
	}

	public SipMessage text(String text) {
		body = text.getBytes(StandardCharsets.UTF_8);
		return this;
	}

	public String text() {
		return new String(body, StandardCharsets.UTF_8);
	}

	// The status code of a response, 0 for a request.
	public int code() {
		String first = firstLine.split(" ", 2)[0];
		return first.matches("\\d{3}") ? Integer.parseInt(first) : 0;
	}

	public String reason() {
		return firstLine.split(" ", 2)[1];
	}

	// A request's method; for a response, the method of the request it answers.
	public String method() {
		return code() == 0 ? firstLine.split(" ", 2)[0] : get("CSeq");
	}

	public String target() {
		return firstLine.split(" ", 2)[1];
	}

	// A response carries the request's Call-ID, From and To, and its method as CSeq.
	public SipMessage reply(int code, String reason) {
		return new SipMessage(code + " " + reason).set("Call-ID", get("Call-ID")).set("From", get("From"))
				.set("To", get("To")).set("CSeq", method());
	}

	public byte[] toBytes() {
		StringBuilder text = new StringBuilder(firstLine).append('\n');
		for (Map.Entry<String, String> header : headers.entrySet()) {
			text.append(header.getKey()).append(": ").append(header.getValue()).append('\n');
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] head = text.append('\n').toString().getBytes(StandardCharsets.UTF_8);
		out.write(head, 0, head.length);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	public static SipMessage parse(byte[] data, int length) {
		int end = 0;
		while (end + 1 < length && !(data[end] == '\n' && data[end + 1] == '\n')) {
			end++;
		}
		String[] lines = new String(data, 0, end, StandardCharsets.UTF_8).split("\n");
		SipMessage message = new SipMessage(lines[0]);
		for (int i = 1; i < lines.length; i++) {
			String[] header = lines[i].split(": ", 2);
			message.set(header[0], header.length > 1 ? header[1] : "");
		}
		message.body = new byte[Math.max(0, length - end - 2)];
		System.arraycopy(data, Math.min(end + 2, length), message.body, 0, message.body.length);
		return message;
	}
}
