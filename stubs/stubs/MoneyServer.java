package stubs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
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

/**
 * Stand-in for the money-transfer server that mobilemoney.MoneyTransferManager talks to on the SIP server's host.
 * It listens on 127.0.0.1, on an ephemeral port that it makes the given Switch hand out as money_port, and
 * speaks the client's protocol over TCP in UTF-8: a message is one line of fields split by US (0x1F), the parts
 * of a list item split by RS (0x1E); a reply is the request's name, a status ("0" = done), a message, then its
 * data. Users log in with the switch's accounts; the login's reply carries the currency and the account's past
 * transfers. From money.properties it lists the countries and the services of a country with their account
 * types, quotes a transfer (amount, the service's fee, the SMS cost of a notification number) and carries it out,
 * paying it from the account's balance in the switch's settings.
 */
public class MoneyServer implements Runnable {

	static final String US = "\u001f";
	static final String RS = "\u001e";

	final Switch owner;
	final Properties catalogue = new Properties();
	// username -> transfers, each: type, amount, number, account type, status
	final Map<String, List<String>> transfers = new HashMap<String, List<String>>();
	final ServerSocket socket;

	public MoneyServer(Switch owner) throws IOException {
		this.owner = owner;
		InputStream in = new FileInputStream("stubs/stubs/money.properties");
		catalogue.load(in);
		in.close();
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		owner.settings.setProperty("money_port", String.valueOf(socket.getLocalPort()));
		Thread thread = new Thread(this, "MoneyServer");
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
				final Socket client = socket.accept();
				Thread connection = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(client);
					}
				}, "MoneyServer connection");
				connection.setDaemon(true);
				connection.start();
			} catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	// One client's connection: the user it logged in as answers its requests.
	void serve(Socket client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
			Writer out = new OutputStreamWriter(client.getOutputStream(), "UTF-8");
			String user = null;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] request = line.split(US, -1);
				List<String> reply = new ArrayList<String>(Arrays.asList(request[0], "0", ""));
				synchronized (this) {
					try {
						if (request[0].equals("LOGIN")) {
							// A refused login leaves the connection logged out.
							user = null;
							user = login(request, reply);
						} else if (user == null) {
							throw new IllegalArgumentException("Not logged in");
						} else {
							handle(request, user, reply);
						}
					} catch (RuntimeException e) {
						reply = Arrays.asList(request[0], "1", e.getMessage());
					}
				}
				out.write(String.join(US, reply) + "\n");
				out.flush();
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

	String login(String[] request, List<String> reply) {
		if (request.length < 3 || !owner.isAccount(request[1], request[2])) {
			throw new IllegalArgumentException("Wrong username or password");
		}
		reply.set(2, "Logged in as " + request[1]);
		reply.add(catalogue.getProperty("currency"));
		if (transfers.containsKey(request[1])) {
			reply.addAll(transfers.get(request[1]));
		}
		return request[1];
	}

	void handle(String[] request, String user, List<String> reply) {
		if (request[0].equals("COUNTRIES")) {
			for (int id = 1; catalogue.getProperty("country." + id) != null; id++) {
				reply.add(id + RS + catalogue.getProperty("country." + id));
			}
		} else if (request[0].equals("SERVICES")) {
			if (catalogue.getProperty("country." + request[1]) == null) {
				throw new IllegalArgumentException("Unknown country");
			}
			for (int n = 1; catalogue.getProperty("service." + request[1] + "." + n) != null; n++) {
				String[] service = catalogue.getProperty("service." + request[1] + "." + n).split(",");
				reply.add(service[0] + RS + service[3].replace(";", RS));
			}
		} else if (request[0].equals("QUOTE")) {
			double[] price = price(request);
			reply.set(2, money(price[0]) + " " + currency() + " to " + request[4] + " by " + request[2] + " (" + request[3]
					+ ") in " + catalogue.getProperty("country." + request[1]) + ", fee " + money(price[1]) + " " + currency());
			reply.add(money(price[3]) + " " + currency());
			reply.add(money(price[2]) + " " + currency());
		} else if (request[0].equals("TRANSFER")) {
			transfer(request, user, reply);
		} else {
			throw new IllegalArgumentException("Unknown request");
		}
	}

	// Paid from the balance when it covers the total; either way the transfer joins the account's report.
	void transfer(String[] request, String user, List<String> reply) {
		double[] price = price(request);
		double balance = owner.balance(user);
		boolean paid = price[3] <= balance;
		if (!transfers.containsKey(user)) {
			transfers.put(user, new ArrayList<String>());
		}
		transfers.get(user).add(String.join(RS, request[2], money(price[0]), request[4], request[3], paid ? "done" : "refused"));
		if (!paid) {
			throw new IllegalArgumentException("Balance too low: " + money(balance) + " " + currency());
		}
		owner.setBalance(user, balance - price[3]);
		reply.set(2, "Sent " + money(price[0]) + " " + currency() + " to " + request[4] + ", balance "
				+ money(balance - price[3]) + " " + currency());
	}

	// {amount, fee, SMS cost, total} of a quote or transfer request: country id, service, account type, number,
	// amount, notification number.
	double[] price(String[] request) {
		String[] service = null;
		for (int n = 1; request.length == 7 && catalogue.getProperty("service." + request[1] + "." + n) != null; n++) {
			String[] offered = catalogue.getProperty("service." + request[1] + "." + n).split(",");
			if (offered[0].equals(request[2]) && Arrays.asList(offered[3].split(";")).contains(request[3])) {
				service = offered;
			}
		}
		if (service == null) {
			throw new IllegalArgumentException("Unknown service");
		}
		if (!request[4].matches("\\d{6,15}")) {
			throw new IllegalArgumentException("Invalid account number");
		}
		if (!request[6].matches("(\\d{6,15})?")) {
			throw new IllegalArgumentException("Invalid notification number");
		}
		double amount;
		try {
			amount = Double.parseDouble(request[5]);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Invalid amount");
		}
		if (!(amount >= Double.parseDouble(service[2]))) {
			throw new IllegalArgumentException("The least amount is " + service[2] + " " + currency());
		}
		double fee = Math.round(amount * Double.parseDouble(service[1])) / 100.0;
		double sms = request[6].length() > 0 ? Double.parseDouble(catalogue.getProperty("sms_cost")) : 0;
		return new double[]{amount, fee, sms, amount + fee + sms};
	}

	String currency() {
		return catalogue.getProperty("currency");
	}

	static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

}
