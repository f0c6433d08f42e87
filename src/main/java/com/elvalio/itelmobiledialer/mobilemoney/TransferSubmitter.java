package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * Writes a request into the money server session: one line, the request's name and then each parameter after
 * a unit separator. The server's replies come back the same way (MoneyTransferManager.handle).
 */
public class TransferSubmitter {

	static final String FIELD = "\u001f";
	// Between the parts of one item of a reply's list.
	static final String PART = "\u001e";

	public static void submit(MoneyTransferSession session, String request, String[] parameters) {
		StringBuilder line = new StringBuilder(request);
		for (String parameter : parameters) {
			line.append(FIELD).append(parameter);
		}
		session.write(line.append('\n').toString());
	}
}
