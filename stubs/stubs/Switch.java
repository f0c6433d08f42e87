package stubs;

import com.elvalio.itelmobiledialer.signalling.SipMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SIP switch that the dialer registers with (signalling.SIPProvider). It listens on
 * 127.0.0.1 (an ephemeral port: point the prefs switch_ip / switch_port at it) and speaks the app's
 * protocol, one signalling.SipMessage per UDP datagram. From switch.properties it takes the operator
 * code, the server settings it hands out (OPTIONS), the accounts (username, password, balance), their
 * phone numbers and the call rates. It signs up new numbers (with signup_numbers set, once their SMS is in),
 * registers users (telling the hash of their picture in PictureServer), keeps their presence and the chat
 * groups, and relays messages, call signalling and call media between registered users, telling a caller
 * the rate and the talk time the balance pays for; requests are accepted only from a registered address.
 */
public class Switch implements Runnable {

	static class Group {
		String name;
		String admin;
		final Set<String> members = new LinkedHashSet<String>();
	}

	public final Properties settings = new Properties();
	final DatagramSocket socket;
	final Map<String, SocketAddress> bindings = new HashMap<String, SocketAddress>();
	final Map<String, String[]> presence = new HashMap<String, String[]>();
	final Map<String, Group> groups = new HashMap<String, Group>();
	// Call-ID -> {caller, callee, "up" once answered}
	final Map<String, String[]> calls = new HashMap<String, String[]>();
	// The pictures that the picture stand-in holds, by account.
	final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	// Sign-ups waiting for their SMS: phone number -> the address that asked
	final Map<String, SocketAddress> signups = new HashMap<String, SocketAddress>();

	public Switch() throws IOException {
		this(new File("stubs/stubs/switch.properties"));
	}

	public Switch(File settingsFile) throws IOException {
		InputStream in = new FileInputStream(settingsFile);
		settings.load(in);
		in.close();
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		Thread thread = new Thread(this, "Switch");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return socket.getLocalPort();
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

	synchronized void handle(SipMessage m, SocketAddress source) throws IOException {
		String user = null;
		for (Map.Entry<String, SocketAddress> binding : bindings.entrySet()) {
			if (binding.getValue().equals(source)) {
				user = binding.getKey();
			}
		}
		String method = m.method();
		if (m.code() > 0) {
			// A response goes back to whoever sent the request; an answered INVITE starts the media relay.
			String[] call = calls.get(m.get("Call-ID"));
			if (call != null && method.equals("INVITE") && m.code() == 200) {
				call[2] = "up";
			} else if (call != null && method.equals("INVITE") && m.code() >= 300) {
				calls.remove(m.get("Call-ID"));
			}
			forward(m, m.get("From"));
		} else if (method.equals("OPTIONS")) {
			options(m, source);
		} else if (method.equals("REGISTER")) {
			register(m, source);
		} else if (method.equals("SIGNUP")) {
			signup(m, source);
		} else if (user == null) {
			send(m.reply(403, "Forbidden"), source);
		} else if (method.equals("MEDIA")) {
			String[] call = calls.get(m.target());
			if (call != null && call[2].equals("up") && Arrays.asList(call).contains(user)) {
				forward(m, call[0].equals(user) ? call[1] : call[0]);
			}
		} else {
			m.set("From", user);
			if (method.equals("PUBLISH")) {
				publish(user, m.get("Status"), m.get("Note"));
			} else if (method.equals("MESSAGE")) {
				message(m, user, source);
			} else if (method.equals("GROUP")) {
				group(m, user, source);
			} else if (method.equals("INVITE")) {
				invite(m, user, source);
			} else if (method.equals("BYE")) {
				String[] call = calls.remove(m.get("Call-ID"));
				send(m.reply(call == null ? 481 : 200, call == null ? "Call Does Not Exist" : "OK"), source);
				if (call != null) {
					forward(m, call[0].equals(user) ? call[1] : call[0]);
				}
			}
		}
	}

	void options(SipMessage m, SocketAddress source) throws IOException {
		if (!m.target().equals(settings.getProperty("opcode"))) {
			send(m.reply(404, "Unknown Operator"), source);
			return;
		}
		SipMessage reply = m.reply(200, "OK");
		for (String key : settings.stringPropertyNames()) {
			if (!key.matches("(account|phone|rate)\\..*") && !key.equals("opcode")) {
				reply.set(key, settings.getProperty(key));
			}
		}
		send(reply, source);
	}

	// The account's password and balance (no account: one empty field).
	String[] account(String user) {
		return settings.getProperty("account." + user, "").split(",");
	}

	public boolean isAccount(String user, String password) {
		String[] account = account(user);
		return account.length >= 2 && account[0].equals(password);
	}

	public double balance(String user) {
		return Double.parseDouble(account(user)[1]);
	}

	public void setBalance(String user, double balance) {
		settings.setProperty("account." + user, account(user)[0] + "," + String.format(Locale.US, "%.2f", balance));
	}

	// Expires 0 unregisters; that, or registering from another address, ends the user's calls. A new
	// registration hears the others' presence.
	void register(SipMessage m, SocketAddress source) throws IOException {
		String user = m.target();
		if (!isAccount(user, m.get("Password"))) {
			send(m.reply(403, "Forbidden"), source);
			return;
		}
		boolean leaving = m.get("Expires").equals("0");
		for (String id : new ArrayList<String>(calls.keySet())) {
			String[] call = calls.get(id);
			if ((leaving || !source.equals(bindings.get(user))) && (call[0].equals(user) || call[1].equals(user))) {
				calls.remove(id);
				forward(new SipMessage("BYE " + user).set("Call-ID", id).set("From", user), call[0].equals(user) ? call[1] : call[0]);
			}
		}
		send(m.reply(200, "OK").set("Expires", m.get("Expires")).set("Balance", account(user)[1])
				.set("Picture", pictures.containsKey(user) ? Arrays.hashCode(pictures.get(user)) : ""), source);
		if (leaving) {
			bindings.remove(user);
			publish(user, "4", "");
			return;
		}
		bindings.put(user, source);
		for (String other : bindings.keySet()) {
			String[] state = presence.containsKey(other) ? presence.get(other) : new String[]{"1", ""};
			if (!other.equals(user)) {
				send(new SipMessage("NOTIFY " + user).set("From", other).set("Status", state[0]).set("Note", state[1]), source);
			}
		}
	}

	// A number with an account is refused; a new one gets its account at once or, with signup_numbers
	// set, once its SMS is in (smsReceived).
	void signup(SipMessage m, SocketAddress source) throws IOException {
		if (settings.containsKey("phone." + m.target())) {
			send(m.reply(403, "Forbidden"), source);
		} else if (settings.getProperty("signup_numbers").length() > 0) {
			signups.put(m.target(), source);
		} else {
			provision(m, source);
		}
	}

	// The operator's SMS gateway hands over an SMS. One to a sign-up number from a number waiting for its
	// sign-up is acknowledged and the account made; returns whether a sign-up waited for it.
	public synchronized boolean smsReceived(String from, String to) throws IOException {
		SocketAddress source = Arrays.asList(settings.getProperty("signup_numbers").split(",")).contains(to) ? signups.remove(from) : null;
		if (source != null) {
			SipMessage m = new SipMessage("SIGNUP " + from);
			send(m.reply(183, "SMS Received"), source);
			provision(m, source);
		}
		return source != null;
	}

	// The next free username, with a PIN made here as its password and balance 0.
	void provision(SipMessage m, SocketAddress source) throws IOException {
		int user = 1001;
		while (settings.containsKey("account." + user)) {
			user++;
		}
		String pin = String.valueOf(1000 + new Random().nextInt(9000));
		settings.setProperty("account." + user, pin + ",0.00");
		settings.setProperty("phone." + m.target(), String.valueOf(user));
		send(m.reply(200, "OK").set("Username", user).set("PIN", pin), source);
	}

	void publish(String user, String status, String note) throws IOException {
		presence.put(user, new String[]{status, note});
		for (String other : bindings.keySet()) {
			if (!other.equals(user)) {
				forward(new SipMessage("NOTIFY " + other).set("From", user).set("Status", status).set("Note", note), other);
			}
		}
	}

	// To a user: relayed, and the recipient's answer is the delivery status. To a group: copied to the
	// other members with the group's details, and answered here.
	void message(SipMessage m, String user, SocketAddress source) throws IOException {
		Group group = groups.get(m.target());
		if (group == null) {
			if (bindings.containsKey(m.target())) {
				forward(m, m.target());
			} else {
				send(m.reply(404, "Not Found"), source);
			}
			return;
		}
		if (!group.members.contains(user)) {
			send(m.reply(403, "Forbidden"), source);
			return;
		}
		m.set("Group", m.target()).set("Name", group.name).set("Members", join(group.members));
		for (String member : group.members) {
			if (!member.equals(user)) {
				forward(m, member);
			}
		}
		send(m.reply(200, "OK"), source);
	}

	// Actions create, rename, add, remove (admin only), leave and info; every member concerned, the
	// one who acted included, gets the group's new state as a GROUP request.
	void group(SipMessage m, String user, SocketAddress source) throws IOException {
		String action = m.get("Action");
		String id = action.equals("create") ? "grp" + (groups.size() + 1) : m.target();
		Group group = action.equals("create") ? new Group() : groups.get(id);
		if (group == null || !action.equals("create") && !group.members.contains(user)
				|| action.equals("remove") && !user.equals(group.admin)) {
			send(m.reply(403, "Forbidden"), source);
			return;
		}
		List<String> changed = action.equals("leave") ? Collections.singletonList(user)
				: m.get("Members").length() == 0 ? Collections.<String>emptyList() : Arrays.asList(m.get("Members").split(";"));
		Set<String> told = new LinkedHashSet<String>(group.members);
		if (action.equals("create")) {
			group.admin = user;
			group.members.add(user);
			groups.put(id, group);
		}
		if (action.equals("create") || action.equals("rename")) {
			group.name = m.get("Name");
		}
		if (action.equals("create") || action.equals("add")) {
			group.members.addAll(changed);
		} else if (action.equals("remove") || action.equals("leave")) {
			group.members.removeAll(changed);
		}
		told.addAll(group.members);
		if (action.equals("info")) {
			told = Collections.singleton(user);
		}
		send(m.reply(200, "OK"), source);
		SipMessage state = new SipMessage("GROUP " + id).set("Call-ID", m.get("Call-ID")).set("From", user).set("Action", action)
				.set("Name", group.name).set("Members", join(group.members)).set("Admin", group.admin).set("Changed", join(changed));
		for (String member : told) {
			forward(state, member);
		}
	}

	// The caller hears first the rate a minute for the callee (rate.<prefix> of the settings, the longest
	// prefix that matches) and the seconds of talk that its balance pays for.
	void invite(SipMessage m, String user, SocketAddress source) throws IOException {
		String callee = m.target();
		String rate = null;
		for (int i = callee.length(); rate == null && i >= 0; i--) {
			rate = settings.getProperty("rate." + callee.substring(0, i));
		}
		if (rate != null) {
			send(m.reply(100, "Trying").set("Rate", rate).set("Duration", (long) (balance(user) * 60 / Double.parseDouble(rate))), source);
		}
		boolean busy = false;
		for (String[] call : calls.values()) {
			busy |= call[0].equals(user) || call[1].equals(user) || call[0].equals(callee) || call[1].equals(callee);
		}
		if (!bindings.containsKey(callee)) {
			send(m.reply(404, "Not Found"), source);
		} else if (busy) {
			send(m.reply(486, "Busy Here"), source);
		} else {
			calls.put(m.get("Call-ID"), new String[]{user, callee, ""});
			forward(m, callee);
		}
	}

	void forward(SipMessage m, String user) throws IOException {
		SocketAddress address = bindings.get(user);
		if (address != null) {
			send(m, address);
		}
	}

	void send(SipMessage m, SocketAddress address) throws IOException {
		byte[] data = m.toBytes();
		socket.send(new DatagramPacket(data, data.length, address));
	}

	static String join(Iterable<String> values) {
		StringBuilder text = new StringBuilder();
		for (String value : values) {
			text.append(text.length() > 0 ? ";" : "").append(value);
		}
		return text.toString();
	}
}
