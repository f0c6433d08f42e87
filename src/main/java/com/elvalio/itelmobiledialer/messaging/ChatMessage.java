/*
 * A plain message record; ContactDataHelper stores direction as messagetype and callId as
 * callerid.
 */
package com.elvalio.itelmobiledialer.messaging;

public class ChatMessage {

	public String content;
	public String number;
	public String groupId;
	public String callId;
	public int deliveryStatus;
	public int direction;
	public int read;
	public long timestamp;
}
