package com.elvalio.itelmobiledialer.topup;

/**
 * The server's answer to an amount request or a submit: code "0" is OK, message is shown, data is the quote's
 * id (sent back with the submit) or the submitted top-up's id; amount is what the number gets.
 */
public class TopUpResponse {
    public String code;
    public String message;
    public String data;
    public String amount;
}
