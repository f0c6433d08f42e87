package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * Stand-in: the session with the money server that TransferSubmitter writes requests into.
 */
public class MoneyTransferSession {
	// TODO(money)
}
