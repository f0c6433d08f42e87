/*
 * Outgoing messages are queued by send onto a single-thread executor as SendTask, while audio
 * frames go straight out through transmit. open creates the socket on first use and starts a
 * ReceiveTask thread for it, and that thread feeds each datagram to handle. handle splits requests
 * from the switch (code 0) from answers, and sends answers on by method. Registration runs in two
 * steps: register asks for the settings, and onSettings stores them and then sends REGISTER. A
 * call moves from startCall to connect and then to finishCall. The static flags and callState are
 * shared with the service's tasks and receivers.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.media.AudioCapture;
import com.elvalio.itelmobiledialer.media.AudioPlayback;
import com.elvalio.itelmobiledialer.media.DtmfSender;
import com.elvalio.itelmobiledialer.messaging.ChatMessage;
import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.newMessaging.Message;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.CallState;
import com.elvalio.itelmobiledialer.util.ImageFileUtils;
import com.elvalio.itelmobiledialer.video.controller.VideoController;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// The signalling with the switch at the prefs switch_ip / switch_port, one SipMessage per UDP datagram:
// the server settings, registration, instant messages and groups, presence, and calls with their audio.
// Results go back to the DialerService that created it.
public class SIPProvider {

	/**
	 * True from startCall until finishCall; PhoneStateMonitor reads it to end a VoIP call when a
	 * GSM call is taken.
	 */
	public static boolean inCall;
	/**
	 * Set from every REGISTER answer that is not an unregistration (true only on 200), and cleared
	 * by unregister.
	 */
	public static boolean registered;
	/**
	 * loggedIn and registrationStatus are always assigned together with registered, so all three
	 * hold the same value.
	 */
	public static boolean loggedIn;
	public static boolean registrationStatus;
	/**
	 * These two come from the SERVER_REQUESTS and FREE_CALL settings and are true only for the
	 * exact string "true".
	 */
	public static boolean serverRequestsEnabled;
	public static boolean freeCallEnabled;
	// util.CallState has only READY, so it is null while a call is being set up or going on.
	public static CallState callState = CallState.READY;
	// While a video call is connected, the socket its video goes through: the provider's own, as the switch
	// relays media only from the address a user registered from.
	public static DatagramSocket videoSocket;
	/**
	 * Sent as the Codec header of every outgoing INVITE, and replaced by the codec of an incoming
	 * video call.
	 */
	static int codecType = 264;

	/**
	 * The provider built last, since each constructor call overwrites it.
	 */
	private static SIPProvider instance;
	/**
	 * Shared by all providers and filled by onSettings.
	 */
	private static StunInfo stunInfo = new StunInfo();

	/**
	 * 0 means audio and any other value video; onInvite sets it from the INVITE's Type.
	 */
	public int callType;
	public InetSocketAddress serverAddress;
	public InetSocketAddress smsServerAddress;
	public MessageSender messageSender = new MessageSender(this);
	public boolean FILE_TRANSFER;
	/**
	 * Stays empty until the settings name a non-zero picture port, and ProPicUpdateTask.download
	 * treats empty as having no picture server.
	 */
	public String profilePictureBaseUrl = "";

	final DialerService service;
	/**
	 * Replaced by open once closed, and each new socket gets its own receive thread.
	 */
	DatagramSocket socket;
	/**
	 * Created by send on first use and detached by stop, so a send after stop builds a new
	 * executor.
	 */
	ExecutorService sender;
	/**
	 * Call-ID of an incoming file mapped to its parts; a slot stays null until that part has
	 * arrived.
	 */
	final Map<String, byte[][]> fileParts = new HashMap<String, byte[][]>();
	/**
	 * Written by setMute; volatile so that other threads see the change.
	 */
	public volatile boolean muted;

	// The call: its INVITE when it came in, Call-ID, other party, start and answer times (0 = not answered).
	SipMessage invite;
	/**
	 * Non-null exactly while a call is being set up or going on; makeCall, onInvite and
	 * getCallState test it.
	 */
	volatile String callId;
	String peer;
	long callDate;
	volatile long callStart;
	Thread captureThread;
	AudioCapture capture;

	/**
	 * The new provider becomes the one getInstance returns.
	 */
	public SIPProvider(DialerService service) {
		this.service = service;
		instance = this;
	}

	// Before the service has made its provider, an idle one without settings.
	public static synchronized SIPProvider getInstance() {
		if (instance == null) {
			instance = new SIPProvider(null);
		}
		return instance;
	}

	public static StunInfo getStunInfo() {
		return stunInfo;
	}

	public static int getCodecType() {
		return codecType;
	}

	// Sends on the provider's own thread, so that callers on the main thread do no network work.
	synchronized void send(SipMessage message) {
		// Created under the provider's lock, so two callers cannot each start an executor.
		if (sender == null) {
			sender = Executors.newSingleThreadExecutor();
		}
		sender.execute(new SendTask(this, message));
	}

	void transmit(SipMessage message) throws IOException {
		// open() is evaluated before the packet's arguments, so serverAddress is already set when
		// a new socket has just been opened.
		byte[] data = message.toBytes();
		open().send(new DatagramPacket(data, data.length, serverAddress));
	}

	/**
	 * The switch address is read only when a new socket is made, so a changed switch_ip or
	 * switch_port takes effect only after the socket is closed.
	 */
	synchronized DatagramSocket open() throws IOException {
		if (socket == null || socket.isClosed()) {
			serverAddress = new InetSocketAddress(service.getSwitchIp(), service.getSwitchPort());
			socket = new DatagramSocket();
			new Thread(new ReceiveTask(this, socket), "SIPProvider").start();
		}
		return socket;
	}

	// Asks for the server settings; their answer leads to the registration.
	public void register() {
		service.sendDisplayStatus(service.getStatusText(1));
		// The target is the operator code; the switch's answer reaches onSettings through handle.
		send(new SipMessage("OPTIONS " + service.getOpCode()));
	}

	public void unregister() {
		if (registered) {
			// Expires 0 marks this as an unregistration, and handle ignores its answer through its
			// Expires check.
			send(new SipMessage("REGISTER " + service.getUsername()).set("Password", service.getPassword()).set("Expires", 0));
		}
		// The flags are cleared at once, before any answer, even when the dialer was not
		// registered.
		registered = loggedIn = registrationStatus = false;
	}

	public void stop() {
		// A call still going on is ended first, so its BYE is queued ahead of the shutdown.
		rejectCall();
		ExecutorService stopping;
		synchronized (this) {
			// The swap happens under the lock, so a send running at the same time starts a fresh
			// executor instead of posting to the one being shut down.
			stopping = sender;
			sender = null;
		}
		if (stopping != null) {
			// Lets the messages already queued, such as an unregistration, go out first.
			stopping.shutdown();
			try {
				// Waits at most one second before the socket is closed below.
				stopping.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (socket != null) {
			// Closing the socket ends the ReceiveTask loop for it.
			socket.close();
		}
	}

	// Publishes the own presence: 1 online, 2 busy, 3 away, 4 offline (0 withdraws it).
	public void setState(int state) {
		// The note is the presence_note pref, or empty when none is stored.
		send(new SipMessage("PUBLISH " + service.getUsername()).set("Status", state).set("Note", prefs().getString("presence_note", "")));
	}

	public void changeStatus() {
		// "busy" has index 1 and gives state 2; a value outside the list has index -1 and gives 0,
		// which withdraws the presence.
		setState(Arrays.asList("available", "busy", "away", "closed").indexOf(prefs().getString("presence_status", "available")) + 1);
	}

	SharedPreferences prefs() {
		return service.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
	}

	void handle(SipMessage message) throws IOException {
		String method = message.method();
		if (message.code() == 0) {
			handleRequest(message, method);
		} else if (method.equals("OPTIONS")) {
			onSettings(message);
		} else if (method.equals("REGISTER") && !message.get("Expires").equals("0")) {
			// Any answer other than 200 clears all three flags and shows status text 7.
			registered = loggedIn = registrationStatus = message.code() == 200;
			service.sendRegistrationImage(registered);
			service.sendDisplayStatus(service.getStatusText(registered ? 3 : 7));
			if (registered) {
				// Shows status text 21 followed by the Balance header of the answer.
				service.sendBalanceUpdate(service.getStatusText(21) + " " + message.get("Balance"));
				service.updateProPic(message.get("Picture"));
				changeStatus();
			}
		} else if (method.equals("MESSAGE")) {
			// The answer's code becomes the delivery status of the message with that Call-ID; 404
			// is the code used when a message failed.
			service.updateMessageStatus(message.get("To"), message.code(), message.get("Call-ID"));
		} else if (method.equals("INVITE")) {
			onCallAnswer(message);
		} else if (method.equals("SIGNUP")) {
			onSignup(message);
		}
	}

	void handleRequest(SipMessage message, String method) throws IOException {
		if (method.equals("MEDIA")) {
			// Media for another call, or arriving before this call is answered, is dropped.
			if (message.target().equals(callId) && callStart != 0) {
				if (message.get("Stream").equals("video")) {
					VideoController.receive(message);
				} else {
					// The Seq header goes to playback together with the frame.
					AudioPlayback.play(Integer.parseInt(message.get("Seq")), message.body);
				}
			}
		} else if (method.equals("MESSAGE")) {
			onMessage(message);
		} else if (method.equals("NOTIFY")) {
			int status = Integer.parseInt(message.get("Status"));
			// A Status of 1, 2 or 3 is stored as it is; 0, 4 or any other value is stored as 4,
			// offline.
			boolean online = status >= 1 && status <= 3;
			ContactDataHelper.getInstance(service).updatePresence(message.get("From"), online ? status : 4, message.get("Note"));
			LocalBroadcastManager.getInstance(service).sendBroadcast(
					new Intent("com.elvalio.itelmobiledialer.messageintent").putExtra("changestatus", true));
			if (online) {
				// A contact coming online gets its failed messages sent again.
				service.resendFailedMessages(message.get("From"));
			}
		} else if (method.equals("GROUP")) {
			onGroup(message);
		} else if (method.equals("INVITE")) {
			onInvite(message);
		} else if (method.equals("BYE") && message.get("Call-ID").equals(callId)) {
			finishCall();
		}
	}

	void onSettings(SipMessage settings) {
		// A refused settings request shows status text 5, asks for the operator, and stops the
		// registration here.
		if (settings.code() != 200) {
			service.sendDisplayStatus(service.getStatusText(5));
			service.requestOperator();
			return;
		}
		stunInfo.VOIP = settings.get("VOIP").equals("true");
		stunInfo.IM = settings.get("IM").equals("true");
		stunInfo.VIDEO = settings.get("VIDEO").equals("true");
		stunInfo.CALLTHROUGH = settings.get("CALLTHROUGH").equals("true");
		stunInfo.AUTO_PROVISION = settings.get("AUTO_PROVISION").equals("true");
		FILE_TRANSFER = settings.get("FILE_TRANSFER").equals("true");
		serverRequestsEnabled = settings.get("SERVER_REQUESTS").equals("true");
		freeCallEnabled = settings.get("FREE_CALL").equals("true");
		stunInfo.signupNumbers = new ArrayList<String>();
		// Empty entries are skipped: "111,,222" gives two numbers, and an empty header gives an
		// empty list.
		for (String number : settings.get("signup_numbers").split(",")) {
			if (number.length() > 0) {
				stunInfo.signupNumbers.add(number);
			}
		}
		stunInfo.mobileTopUpServerPort = Integer.parseInt(settings.get("topup_port"));
		stunInfo.moneyTransferServerPort = Integer.parseInt(settings.get("money_port"));
		// The SMS server uses the switch's host with its own port.
		smsServerAddress = new InetSocketAddress(serverAddress.getAddress(), Integer.parseInt(settings.get("sms_port")));
		int picturePort = Integer.parseInt(settings.get("picture_port"));
		profilePictureBaseUrl = picturePort == 0 ? "" : "http://" + serverAddress.getAddress().getHostAddress() + ":" + picturePort + "/";
		service.setOperatorName(settings.get("operator"));
		service.storeAccess(settings.get("access"));
		// onStunProcessed runs before the REGISTER below, so the service can react to the settings
		// even when no account is stored yet.
		service.onStunProcessed();
		// REGISTER is sent only when both username and password are stored; its Expires of 3600 is
		// what the keep-alive period stays well inside.
		if (service.getUsername().length() > 0 && service.getPassword().length() > 0) {
			send(new SipMessage("REGISTER " + service.getUsername()).set("Password", service.getPassword()).set("Expires", 3600));
		}
	}

	// Asks the switch for a new account for the phone number stored by the sign-up screen.
	public void signup() {
		// The phone number is the one stored by the sign-up screen.
		send(new SipMessage("SIGNUP " + service.getPhone()));
	}

	// The switch's answers to a sign-up: 183 once the sign-up SMS is in, 200 with the new account, or a refusal.
	void onSignup(SipMessage reply) {
		if (reply.code() == 183) {
			service.onSmsAck();
		} else if (reply.code() == 200) {
			service.onPinReceived(reply.get("Username"), reply.get("PIN"));
			service.onSignupSuccess();
		} else if (reply.code() >= 300) {
			service.onSignupFailed();
		}
	}

	public void sendMessage(String number, String text) {
		// An empty groupId makes MessageSender address the message to the number.
		messageSender.send(chat(number, "", text));
	}

	public void sendGroupMessage(String groupId, String text) {
		// The own username goes in as the number, and the non-empty groupId makes MessageSender
		// send to the group.
		messageSender.send(chat(service.getUsername(), groupId, text));
	}

	public void sendFile(String number, String path) {
		messageSender.send(chat(number, "", "[file]:" + path));
	}

	// Stores an outgoing message through DialerService.saveLocalMessage and returns it for sending.
	ChatMessage chat(String number, String groupId, String content) {
		ChatMessage chat = new ChatMessage();
		chat.number = number;
		chat.groupId = groupId;
		chat.content = content;
		// This random Call-ID later links the delivery status answer to the stored message.
		chat.callId = UUID.randomUUID().toString();
		chat.timestamp = System.currentTimeMillis();
		// The message is stored before it is sent, so its delivery status always has a row to
		// update.
		service.saveLocalMessage(new Message(chat.callId, number, service.getUsername(), content, chat.timestamp, groupId, "", ""), content);
		return chat;
	}

	// A text, or a part of a file, which is saved once all its parts are in; one-to-one ones are answered.
	void onMessage(SipMessage message) throws IOException {
		String callId = message.get("Call-ID");
		String content = message.text();
		if (message.get("File").length() > 0) {
			byte[][] parts = fileParts.get(callId);
			if (parts == null) {
				// The array is sized from the Parts header of whichever part comes first, so parts
				// may arrive in any order.
				parts = new byte[Integer.parseInt(message.get("Parts"))][];
				fileParts.put(callId, parts);
			}
			parts[Integer.parseInt(message.get("Part"))] = message.body;
			// Returns while any slot is still empty; only the part that completes the file goes on
			// to write it.
			for (byte[] part : parts) {
				if (part == null) {
					return;
				}
			}
			// The entry is removed before writing, so a failed write does not leave the parts in
			// the map.
			fileParts.remove(callId);
			// Only the last component of the File header is kept, so a name such as "pics/a.jpg"
			// is written as a.jpg in the app's files directory.
			File file = new File(service.getFilesDir(), new File(message.get("File")).getName());
			FileOutputStream out = new FileOutputStream(file);
			for (byte[] part : parts) {
				out.write(part);
			}
			out.close();
			content = "[file]:" + file.getPath();
		}
		service.saveMessage(callId, new Message(callId, message.get("From"), message.get("From"), content,
				System.currentTimeMillis(), message.get("Group"), message.get("Name"), message.get("Members")));
		// Only one-to-one messages are answered with 200, which becomes the delivery status on the
		// sender's side.
		if (message.get("Group").length() == 0) {
			send(message.reply(200, "OK"));
		}
	}

	public void createGroup(String members, String groupName) {
		// "new" stands in the group id slot here; the switch's GROUP with the real id is then
		// unknown locally and goes to onGroupCreated.
		send(group("new", "create").set("Name", groupName).set("Members", members));
	}

	public void changeGroupName(String groupId, String groupName) {
		send(group(groupId, "rename").set("Name", groupName));
	}

	public void addGroupMember(String groupId, String members) {
		send(group(groupId, "add").set("Members", members));
	}

	public void removeGroupMember(String groupId, String members) {
		send(group(groupId, "remove").set("Members", members));
	}

	public void leaveGroup(String groupId) {
		send(group(groupId, "leave"));
	}

	public void requestGroupInfo(String groupId) {
		send(group(groupId, "info"));
	}

	// A request of the service's own ("METHOD target": a server, call or status request), sent as it is.
	public void sendRequest(String request) {
		send(new SipMessage(request));
	}

	SipMessage group(String groupId, String action) {
		// Each group request gets a fresh Call-ID, which onGroup later uses as the id of the group
		// notice.
		return new SipMessage("GROUP " + groupId).set("Call-ID", UUID.randomUUID().toString()).set("Action", action);
	}

	// The switch's account of a group change (or info): the group's state, who did it, and who it changed.
	void onGroup(SipMessage message) {
		String me = service.getUsername();
		String groupId = message.target();
		String action = message.get("Action");
		// mine means the change was made by this user, and meChanged that this user is among the
		// Changed members.
		boolean mine = message.get("From").equals(me);
		boolean meChanged = Arrays.asList(message.get("Changed").split(";")).contains(me);
		int admin = message.get("Admin").equals(me) ? 1 : 0;
		ContactDataHelper database = ContactDataHelper.getInstance(service);
		// A group not yet known is created locally from the message, and no notice is stored for
		// it.
		if (!database.groupExists(groupId)) {
			service.onGroupCreated(message.get("From"), message.get("Call-ID"), groupId, message.get("Name"), message.get("Members"), admin);
			return;
		}
		boolean member = Arrays.asList(message.get("Members").split(";")).contains(me);
		// The last argument is 0 when this user is still a member and 1 when not.
		service.onGroupUpdated(groupId, message.get("Name"), message.get("Members"), admin, member ? 0 : 1);
		int notice = 0;
		if (action.equals("rename")) {
			notice = mine ? 13 : 14;
			service.sendGroupNameUpdate(message.get("Name"));
		} else if (action.equals("add")) {
			// An add made by this user gives notice 15, one that adds this user gives 10, and any
			// other add gives 12.
			notice = mine ? 15 : meChanged ? 10 : 12;
			if (meChanged) {
				service.sendGroupJoined(groupId);
			} else {
				service.sendGroupMembersUpdate(groupId);
			}
		} else if (action.equals("remove") || action.equals("leave")) {
			// A leave gives 11 when it is this user's own and 18 otherwise; a remove gives 19 when
			// made by this user, 16 when it removes this user, and 20 otherwise. "info" leaves the
			// notice at 0.
			notice = action.equals("leave") ? (mine ? 11 : 18) : mine ? 19 : meChanged ? 16 : 20;
			if (meChanged) {
				service.sendGroupLeft(groupId);
			} else {
				service.sendGroupMembersUpdate(groupId);
			}
		}
		if (notice > 0) {
			database.insertGroupNotice(message.get("Call-ID"), groupId, service.getStatusText(notice));
		}
	}

	// 0 when no call is going on, 1 otherwise.
	public int getCallState() {
		return callId == null ? 0 : 1;
	}

	public synchronized void makeCall(String number) {
		// Only one call at a time: while callId is set, a new makeCall does nothing.
		if (callId != null) {
			return;
		}
		startCall(UUID.randomUUID().toString(), number);
		// Type comes from callType and Codec from codecType.
		send(new SipMessage("INVITE " + number).set("Call-ID", callId).set("To", number)
				.set("Type", callType == 0 ? "audio" : "video").set("Codec", codecType));
	}

	synchronized void onInvite(SipMessage message) {
		if (callId != null) {
			// A second INVITE is answered busy, and the current call stays untouched.
			send(message.reply(486, "Busy Here"));
			return;
		}
		invite = message;
		startCall(message.get("Call-ID"), message.get("From"));
		callType = message.get("Type").equals("video") ? 1 : 0;
		send(message.reply(180, "Ringing"));
		service.setMediaPlaying(true);
		if (callType == 0) {
			service.startCallFrame("incoming", peer);
		} else {
			// The incoming codec replaces codecType for this call and for later outgoing ones.
			codecType = Integer.parseInt(message.get("Codec"));
			service.startVideoCall("incoming", peer, message.get("Codec"));
		}
		service.sendCallDisplayStatus(service.getStatusText(6));
	}

	void startCall(String id, String number) {
		callId = id;
		peer = number;
		callDate = System.currentTimeMillis();
		callStart = 0;
		inCall = true;
		// Set to null for the length of the call, as there is no CallState for it.
		callState = null;
	}

	synchronized void onCallAnswer(SipMessage answer) {
		// Answers for another call, or arriving after connect, are ignored, so a repeated 200 does
		// not connect twice.
		if (!answer.get("Call-ID").equals(callId) || callStart != 0) {
			return;
		}
		if (answer.code() == 100) {
			service.sendRateDuration(service.getString(R.string.rate_duration, answer.get("Rate"),
					ImageFileUtils.formatDuration(Long.parseLong(answer.get("Duration")))));
		} else if (answer.code() == 180) {
			service.sendCallDisplayStatus(service.getStatusText(8));
			service.setMediaPlaying(true);
		} else if (answer.code() == 200) {
			connect();
		} else if (answer.code() >= 300) {
			service.sendCallDisplayStatus(answer.reason());
			service.sendUpdateInfo(answer.reason());
			finishCall();
		}
	}

	public synchronized void acceptCall() {
		// Only an incoming call that has not been answered can be accepted; a second accept finds
		// callStart set and does nothing.
		if (invite != null && callStart == 0) {
			send(invite.reply(200, "OK"));
			connect();
		}
	}

	void connect() {
		service.stopRingtone();
		// From here callStart is non-zero, which marks the call as answered and lets MEDIA through
		// in handleRequest.
		callStart = System.currentTimeMillis();
		audio().setMode(AudioManager.MODE_IN_COMMUNICATION);
		AudioPlayback.start();
		capture = new AudioCapture(this, callId);
		captureThread = new Thread(capture, "AudioCapture");
		captureThread.start();
		service.sendCallDisplayStatus(service.getString(R.string.on_call));
		if (callType != 0) {
			// The video goes through the provider's own socket, which finishCall clears again.
			videoSocket = socket;
			service.sendVideoAccept(1);
		}
	}

	// Ends the call, whether it is ringing or answered, on this side and, through the switch, on the other.
	public synchronized void rejectCall() {
		if (callId != null) {
			// The BYE is built before finishCall, because finishCall clears peer and callId.
			send(new SipMessage("BYE " + peer).set("Call-ID", callId).set("To", peer));
			finishCall();
		}
	}

	synchronized void finishCall() {
		if (capture != null) {
			// Capture is stopped through its running flag rather than by interrupting the thread.
			capture.running = false;
		}
		AudioPlayback.stop();
		audio().setMode(AudioManager.MODE_NORMAL);
		service.stopRingtone();
		// Call log types: 0 outgoing, 1 incoming, 2 missed.
		int type = invite == null ? 0 : callStart == 0 ? 2 : 1;
		// Whole seconds since the answer: answered 90500 ms ago gives 90, and an unanswered call
		// gives 0.
		long duration = callStart == 0 ? 0 : (System.currentTimeMillis() - callStart) / 1000;
		ContactDataHelper.getInstance(service).insertCallLog(peer, callDate, duration, type);
		invite = null;
		callId = null;
		peer = null;
		capture = null;
		inCall = false;
		callState = CallState.READY;
		videoSocket = null;
		service.sendCallDisplayStatus(service.getString(R.string.call_ended));
		// The service is told last, after all call state has been reset.
		service.endCall();
	}

	public void sendAudio(String callId, int sequence, byte[] frame) throws IOException {
		SipMessage media = new SipMessage("MEDIA " + callId).set("Seq", sequence);
		media.body = frame;
		// Audio goes out at once on the caller's thread through transmit, not through the queue,
		// and any send error is thrown to the caller.
		transmit(media);
	}

	// A part of an encoded video frame (video.encoding.Encoder), sent on the provider's thread.
	public void sendVideo(int frame, int part, int parts, int flags, byte[] data) {
		// The frame is tagged with the callId current when it is sent.
		SipMessage media = new SipMessage("MEDIA " + callId).set("Stream", "video").set("Frame", frame).set("Part", part)
				.set("Parts", parts).set("Flags", flags);
		media.body = data;
		send(media);
	}

	public void sendDuration() {
		// Elapsed whole seconds since the call was answered.
		service.sendCallDuration(ImageFileUtils.formatDuration((System.currentTimeMillis() - callStart) / 1000));
	}

	public void setMute(boolean on) {
		muted = on;
	}

	public void setSpeaker(boolean on) {
		audio().setSpeakerphoneOn(on);
	}

	public void setSound(boolean on) {
		// The flag is inverted: turning sound on clears silent.
		AudioPlayback.silent = !on;
	}

	public void setBluetooth(boolean on) {
		audio().setBluetoothScoOn(on);
		if (on) {
			audio().startBluetoothSco();
		} else {
			audio().stopBluetoothSco();
		}
	}

	public void sendDtmf(String digit) {
		// Only the first character is taken, and it is handed to DtmfSender through its static
		// field.
		DtmfSender.dtmf = digit.charAt(0);
	}

	AudioManager audio() {
		return (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
	}
}
