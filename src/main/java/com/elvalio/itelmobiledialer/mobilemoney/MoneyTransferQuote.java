package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The server's quote for a transfer, shown on the confirmation screen.
 */
public class MoneyTransferQuote {
	public String totalCost;
	public String smsCost;
	public String message;
}
