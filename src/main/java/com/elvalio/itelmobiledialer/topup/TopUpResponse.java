package com.elvalio.itelmobiledialer.topup;

/**
 * The server's answer to an amount request: code "0" is OK, message is shown otherwise, data is
 * sent back with the submit.
 */
public class TopUpResponse {
    public String code;
    public String message;
    public String data;
}
