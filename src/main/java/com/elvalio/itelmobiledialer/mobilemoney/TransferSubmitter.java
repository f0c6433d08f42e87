package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * Stand-in: writes a request and its parameters into the money server session.
 */
public class TransferSubmitter {

	public static void submit(MoneyTransferSession session, String request, String[] parameters) {
		// TODO(money)
	}
}
