package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for the mobile top-up server that topup.TopUpClient talks to on the SIP server's host. It listens on
 * 127.0.0.1, on an ephemeral port that it makes the given Switch hand out as topup_port, and speaks the client's
 * protocol over TCP in UTF-8: a record is fields, each followed by FS (0x1F), then RS (0x1E); a reply is the
 * request's command, a code ("0" = OK), a message, then its data. Users log in with the switch's accounts. From
 * topup.properties it lists the countries with their prefixes and the operators and top-up values of a country,
 * quotes the amount and price of a top-up for an operator and number, charges the price to the account's balance
 * in the switch's settings on submit, and reports the status of past top-ups: pending for delivery_ms, then 1
 * (delivered) when the number is one of the operator's subscribers, else 0 (failed, price refunded).
 */
public class TopUpServer implements Runnable {

	static final String FS = "\u001f";
	static final char RS = '\u001e';

	static class TopUp {
		String user;
		String operator;
		String mobile;
		String amount;
		double price;
		long time;
		int status = 2;
	}

	final Switch owner;
	final Properties catalogue = new Properties();
	final Map<String, TopUp> quotes = new HashMap<String, TopUp>();
	final Map<String, TopUp> topUps = new HashMap<String, TopUp>();
	final ServerSocket socket;

	public TopUpServer(Switch owner) throws IOException {
		this.owner = owner;
		InputStream in = new FileInputStream("stubs/stubs/topup.properties");
		catalogue.load(in);
		in.close();
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		owner.settings.setProperty("topup_port", String.valueOf(socket.getLocalPort()));
		Thread thread = new Thread(this, "TopUpServer");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void close() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try {
				Thread connection = new Thread(new Connection(socket.accept()), "TopUpServer connection");
				connection.setDaemon(true);
				connection.start();
			} catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	// {n, name, prefix, digits, values} of country.<n>, or null.
	String[] country(String n) {
		String value = catalogue.getProperty("country." + n);
		return value == null ? null : (n + "," + value).split(",");
	}

	String[] countryByPrefix(String prefix) {
		for (int n = 1; country("" + n) != null; n++) {
			if (country("" + n)[2].equals(prefix)) {
				return country("" + n);
			}
		}
		return null;
	}

	// {code, country n, name, subscriber starts, rate, local currency, fee percent} of operator.<code>, or null.
	String[] operator(String code) {
		String value = catalogue.getProperty("operator." + code);
		return value == null ? null : (code + "," + value).split(",");
	}

	List<String> values(String[] country) {
		List<String> values = new ArrayList<String>();
		for (String value : country[4].split(";")) {
			values.add(value + " " + catalogue.getProperty("currency"));
		}
		return values;
	}

	// A pending top-up is settled once the operator has had delivery_ms for it.
	void settle(TopUp topUp) {
		if (topUp.status != 2 || System.currentTimeMillis() - topUp.time < Long.parseLong(catalogue.getProperty("delivery_ms"))) {
			return;
		}
		topUp.status = 0;
		for (String start : operator(topUp.operator)[3].split(";")) {
			if (topUp.mobile.startsWith(start)) {
				topUp.status = 1;
			}
		}
		if (topUp.status == 0) {
			owner.setBalance(topUp.user, owner.balance(topUp.user) + topUp.price);
		}
	}

	String money(double value, String currency) {
		return String.format(Locale.US, "%.2f %s", value, currency);
	}

	class Connection implements Runnable {

		final Socket client;
		String user;

		Connection(Socket client) {
			this.client = client;
		}

		@Override
		public void run() {
			try {
				Reader in = new InputStreamReader(client.getInputStream(), "UTF-8");
				StringBuilder record = new StringBuilder();
				for (int c = in.read(); c != -1; c = in.read()) {
					if (c != RS) {
						record.append((char) c);
						continue;
					}
					List<String> fields = new ArrayList<String>(Arrays.asList(record.toString().split(FS, -1)));
					// What follows the last FS is empty.
					fields.remove(fields.size() - 1);
					record.setLength(0);
					boolean open;
					synchronized (TopUpServer.this) {
						open = handle(fields);
					}
					if (!open) {
						break;
					}
				}
			} catch (IOException e) {
				// the client went away
			}
			try {
				client.close();
			} catch (IOException e) {
				// closed already
			}
		}

		void reply(String... fields) throws IOException {
			reply(Arrays.asList(fields));
		}

		void reply(List<String> fields) throws IOException {
			StringBuilder record = new StringBuilder();
			for (String field : fields) {
				record.append(field).append(FS);
			}
			OutputStream out = client.getOutputStream();
			out.write(record.append(RS).toString().getBytes("UTF-8"));
			out.flush();
		}

		// false closes the connection: a failed login, or a request before the login.
		boolean handle(List<String> f) throws IOException {
			String command = f.get(0);
			if (command.equals("LOGIN")) {
				user = owner.isAccount(f.get(1), f.get(2)) ? f.get(1) : null;
				reply(command, user != null ? "0" : "1", user != null ? "Logged in" : "Login failed");
				return user != null;
			}
			if (user == null) {
				reply(command, "1", "Not logged in");
				return false;
			}
			List<String> answer = new ArrayList<String>(Arrays.asList(command, "0", "OK"));
			if (command.equals("COUNTRIES")) {
				for (int n = 1; country("" + n) != null; n++) {
					answer.add(country("" + n)[1]);
					answer.add(country("" + n)[2]);
				}
			} else if (command.equals("OPERATORS")) {
				answer = operators(command, countryByPrefix(f.get(1)));
			} else if (command.equals("AMOUNT")) {
				answer = amount(command, operator(f.get(1)), f.get(2), f.get(3));
			} else if (command.equals("SUBMIT")) {
				answer = submit(command, f.get(1), f.get(2), quotes.remove(f.get(3)), f.get(4));
			} else if (command.equals("STATUS")) {
				for (String id : f.subList(1, f.size())) {
					TopUp topUp = topUps.get(id);
					if (topUp != null && topUp.user.equals(user)) {
						settle(topUp);
						answer.add(id);
						answer.add("" + topUp.status);
					}
				}
			} else {
				answer = Arrays.asList(command, "1", "Unknown request");
			}
			reply(answer);
			return true;
		}

		// The country's top-up values (their count first), then its operators' names and codes.
		List<String> operators(String command, String[] country) {
			if (country == null) {
				return Arrays.asList(command, "1", "Unknown country", "0");
			}
			List<String> answer = new ArrayList<String>(Arrays.asList(command, "0", "OK", "" + values(country).size()));
			answer.addAll(values(country));
			for (String code : new TreeSet<String>(catalogue.stringPropertyNames())) {
				if (code.startsWith("operator.") && operator(code.substring(9))[1].equals(country[0])) {
					answer.add(operator(code.substring(9))[2]);
					answer.add(code.substring(9));
				}
			}
			return answer;
		}

		// The quote: what the number gets in the operator's currency, and the price; its id comes back with the submit.
		List<String> amount(String command, String[] operator, String value, String mobile) {
			String[] country = operator == null ? null : country(operator[1]);
			if (operator == null) {
				return Arrays.asList(command, "1", "Unknown operator");
			}
			if (!values(country).contains(value)) {
				return Arrays.asList(command, "1", "Unknown top-up value");
			}
			if (!mobile.matches("[0-9]+") || mobile.length() != Integer.parseInt(country[3])) {
				return Arrays.asList(command, "2", "Invalid mobile number: " + country[3] + " digits after +" + country[2]);
			}
			double units = Double.parseDouble(value.split(" ")[0]);
			TopUp quote = new TopUp();
			quote.user = user;
			quote.operator = operator[0];
			quote.mobile = mobile;
			quote.amount = money(units * Double.parseDouble(operator[4]), operator[5]);
			quote.price = units * (100 + Double.parseDouble(operator[6])) / 100;
			String id = "Q" + UUID.randomUUID();
			quotes.put(id, quote);
			return Arrays.asList(command, "0", "+" + country[2] + mobile + " gets " + quote.amount + " for "
					+ money(quote.price, catalogue.getProperty("currency")), id, quote.amount);
		}

		// A quote is used once, for its own operator, number and country; the price is charged at once.
		List<String> submit(String command, String operator, String mobile, TopUp quote, String prefix) {
			if (quote == null || !quote.user.equals(user) || !quote.operator.equals(operator) || !quote.mobile.equals(mobile)
					|| !country(operator(operator)[1])[2].equals(prefix)) {
				return Arrays.asList(command, "4", "No such quote, ask for the amount again");
			}
			if (quote.price > owner.balance(user)) {
				return Arrays.asList(command, "3", "Insufficient balance: " + money(owner.balance(user), catalogue.getProperty("currency")));
			}
			owner.setBalance(user, owner.balance(user) - quote.price);
			quote.time = System.currentTimeMillis();
			String id = "T" + UUID.randomUUID();
			topUps.put(id, quote);
			return Arrays.asList(command, "0", "Top-up of " + quote.amount + " to +" + prefix + mobile + " submitted", id, quote.amount);
		}
	}
}
