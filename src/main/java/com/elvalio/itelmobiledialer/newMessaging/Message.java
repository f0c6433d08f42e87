/*
 * Immutable record of one instant message: the constructor stores all eight values and each getter
 * returns its field unchanged, with no checks or conversion.
 */
package com.elvalio.itelmobiledialer.newMessaging;

// An instant message as the signalling layer hands it to DialerService (groupId "" = one-to-one).
public class Message {

	private final String callID;
	private final String user;
	private final String fromUser;
	private final String msgContent;
	/**
	 * Kept exactly as the caller passes it; no unit, clock or time zone is applied here.
	 */
	private final long timeStamp;
	private final String groupId;
	private final String groupName;
	/**
	 * Held as one string as given; nothing here splits it into separate members.
	 */
	private final String groupMembers;

	public Message(String callID, String user, String fromUser, String msgContent, long timeStamp,
			String groupId, String groupName, String groupMembers) {
		this.callID = callID;
		this.user = user;
		this.fromUser = fromUser;
		this.msgContent = msgContent;
		this.timeStamp = timeStamp;
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupMembers = groupMembers;
	}

	public String getCallID() {
		return callID;
	}

	public String getUser() {
		return user;
	}

	public String getFromUser() {
		return fromUser;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupMembers() {
		return groupMembers;
	}
}
