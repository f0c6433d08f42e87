package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in: the client of the money server (connection, login account, service catalogue and the
 * pending request). MoneyTransferActivity reaches it as moneyTransferManager and as connection.
 */
public class MoneyTransferManager {
	private static MoneyTransferManager instance;

	public static ProgressDialog progressDialog;
	public static String pendingRequest;
	public static String[] pendingParameters;

	public ServiceData serviceData;
	public MoneyTransferAccount account;

	public static synchronized MoneyTransferManager getInstance(Context context) {
		if (instance == null) {
			instance = new MoneyTransferManager();
		}
		return instance;
	}

	public boolean isConnected() {
		// TODO(money)
		return false;
	}

	public void connect() {
		// TODO(money)
	}

	public MoneyTransferSession getSession() {
		// TODO(money)
		return null;
	}

	public void release() {
		// TODO(money)
	}

	public void reset() {
		// TODO(money)
	}
}
