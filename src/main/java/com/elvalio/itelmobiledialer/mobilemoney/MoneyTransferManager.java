package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The client of the money server, on the SIP server's host at the port the switch hands out. Requests go
 * through its session; each reply becomes fields here and the broadcast the screens wait for.
 * MoneyTransferActivity reaches it as moneyTransferManager and as connection.
 */
public class MoneyTransferManager {
	private static MoneyTransferManager instance;

	public static ProgressDialog progressDialog;
	public static String pendingRequest;
	public static String[] pendingParameters;

	public ServiceData serviceData;
	public MoneyTransferAccount account;
	ArrayList countries = new ArrayList();
	ArrayList report = new ArrayList();
	ToastOwner responseListener;
	ConnectionOwner sessionListener;
	final Context context;
	private MoneyTransferSession session;

	MoneyTransferManager(Context context) {
		this.context = context;
	}

	public static synchronized MoneyTransferManager getInstance(Context context) {
		if (instance == null) {
			instance = new MoneyTransferManager(context.getApplicationContext());
		}
		return instance;
	}

	public boolean isConnected() {
		return session != null && !session.socket.isClosed();
	}

	// A new connection owes the login with the account's credentials: TransferTask sends it as the pending
	// request.
	public void connect() {
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(SIPProvider.getInstance().serverAddress.getAddress(),
					SIPProvider.getStunInfo().moneyTransferServerPort), 10000);
			MoneyTransferSession session = new MoneyTransferSession();
			session.manager = this;
			session.socket = socket;
			session.out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			this.session = session;
			new Thread(session, "MoneyTransferSession").start();
			SharedPreferences prefs = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
			pendingRequest = "LOGIN";
			pendingParameters = new String[]{prefs.getString("username", ""), prefs.getString("password", "")};
		} catch (Exception e) {
			// No server: not registered yet (no address), or none listening.
			e.printStackTrace();
		}
	}

	public MoneyTransferSession getSession() {
		return session;
	}

	// Connects if needed, then sends the request; false when there is no connection.
	boolean send(String request, String... parameters) {
		if (!isConnected()) {
			connect();
		}
		if (isConnected()) {
			TransferSubmitter.submit(session, request, parameters);
		}
		return isConnected();
	}

	// A reply: its request's name, a status ("0" = done), the server's message, then its data. A refused quote
	// or transfer goes to its screen; any other refusal (a wrong login, no login) to the response listener.
	void handle(String[] reply) {
		boolean done = reply[1].equals("0");
		String action;
		if (reply[0].equals("QUOTE")) {
			MoneyTransferQuote quote = new MoneyTransferQuote();
			quote.message = reply[2];
			if (done) {
				quote.totalCost = reply[3];
				quote.smsCost = reply[4];
				MoneyTransferActivity.transferQuote = quote;
			}
			action = done ? "amount_action" : "retry_amount_request_action";
		} else if (reply[0].equals("TRANSFER")) {
			action = "money_transfer_action";
		} else if (!done) {
			responseListener.refused();
			return;
		} else if (reply[0].equals("LOGIN")) {
			// The currency, then the account's transfers: type, amount, number, account type, status.
			MoneyTransferAccount account = new MoneyTransferAccount();
			account.currency = reply[3];
			ArrayList report = new ArrayList();
			for (int i = 4; i < reply.length; i++) {
				String[] transfer = reply[i].split(TransferSubmitter.PART, -1);
				report.add(context.getString(R.string.money_transfer_report_row, transfer[0], transfer[1],
						account.currency, transfer[2], transfer[3], transfer[4]));
			}
			this.account = account;
			this.report = report;
			action = "login_success_action";
		} else if (reply[0].equals("COUNTRIES")) {
			// Each country: id, name.
			ArrayList countries = new ArrayList();
			for (int i = 3; i < reply.length; i++) {
				CountryItem country = new CountryItem();
				country.id = Integer.parseInt(reply[i].split(TransferSubmitter.PART)[0]);
				country.name = reply[i].split(TransferSubmitter.PART)[1];
				countries.add(country);
			}
			this.countries = countries;
			action = "counrty_list_action";
		} else {
			// SERVICES of a country, each: name, then its account types.
			ServiceData data = new ServiceData();
			for (int i = 3; i < reply.length; i++) {
				String[] service = reply[i].split(TransferSubmitter.PART);
				data.serviceTypes.add(service[0]);
				data.accountTypeLists.add(new ArrayList(Arrays.asList(service).subList(1, service.length)));
			}
			serviceData = data;
			action = "bank_list_action";
		}
		context.sendBroadcast(new Intent(action).putExtra("message", reply[2]).putExtra("result", done));
	}

	// The connection ended: reported unless it was dropped here (reset, release).
	void closed(MoneyTransferSession ended) {
		ended.close();
		if (ended == session) {
			sessionListener.closed();
		}
	}

	public void release() {
		reset();
	}

	// Drops the connection quietly, so that no late reply reaches the screens.
	public void reset() {
		MoneyTransferSession dropped = session;
		session = null;
		if (dropped != null) {
			dropped.close();
		}
	}
}
