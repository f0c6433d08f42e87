package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.util.CallState;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;

// Stand-in: the SIP registration, calls, instant messages, groups and presence; only the members the code calls.
public class SIPProvider {

	public static boolean inCall;
	public static boolean registered;
	public static boolean loggedIn;
	public static boolean registrationStatus;
	public static boolean serverRequestsEnabled;
	public static boolean freeCallEnabled;
	public static CallState callState;
	public static DatagramSocket videoSocket;

	private static SIPProvider instance;
	private static StunInfo stunInfo = new StunInfo();

	public int callType;
	public InetSocketAddress serverAddress;
	public InetSocketAddress smsServerAddress;
	public MessageSender messageSender = new MessageSender();
	public boolean FILE_TRANSFER;
	public String profilePictureBaseUrl = "";

	public static synchronized SIPProvider getInstance() {
		if (instance == null) {
			instance = new SIPProvider();
		}
		return instance;
	}

	public static StunInfo getStunInfo() {
		return stunInfo;
	}

	public static int getCodecType() {
		// TODO(signalling)
		return 0;
	}

	public void register() {
		// TODO(signalling)
	}

	public void unregister() {
		// TODO(signalling)
	}

	public void stop() {
		// TODO(signalling)
	}

	public void setState(int state) {
		// TODO(signalling)
	}

	public int getCallState() {
		// TODO(signalling)
		return 0;
	}

	public void requestGroupInfo(String groupId) {
		// TODO(signalling)
	}

	public void makeCall(String number) {
		// TODO(signalling)
	}

	public void acceptCall() {
		// TODO(signalling)
	}

	public void rejectCall() {
		// TODO(signalling)
	}

	public void setMute(boolean on) {
		// TODO(signalling)
	}

	public void setSpeaker(boolean on) {
		// TODO(signalling)
	}

	public void setSound(boolean on) {
		// TODO(signalling)
	}

	public void setBluetooth(boolean on) {
		// TODO(signalling)
	}

	public void sendDtmf(String digit) {
		// TODO(signalling)
	}

	public void changeStatus() {
		// TODO(signalling)
	}

	public void sendMessage(String number, String text) {
		// TODO(signalling)
	}

	public void sendGroupMessage(String groupId, String text) {
		// TODO(signalling)
	}

	public void sendFile(String number, String path) {
		// TODO(signalling)
	}

	public void createGroup(String members, String groupName) {
		// TODO(signalling)
	}

	public void changeGroupName(String groupId, String groupName) {
		// TODO(signalling)
	}

	public void addGroupMember(String groupId, String members) {
		// TODO(signalling)
	}

	public void removeGroupMember(String groupId, String members) {
		// TODO(signalling)
	}

	public void leaveGroup(String groupId) {
		// TODO(signalling)
	}
}
