package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The logged-in money account.
 */
public class MoneyTransferAccount {
	public String currency;
}
