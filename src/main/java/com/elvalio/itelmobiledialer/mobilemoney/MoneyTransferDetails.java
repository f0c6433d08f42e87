package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The transfer as entered on the input screen.
 */
public class MoneyTransferDetails {
	public String countryCode = "";
	public String accountType = "";
	public String transactionType = "";
	public String amount = "";
	public String transactionNumber = "";
	public String notificationNumber = "";
}
