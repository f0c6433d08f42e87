package com.elvalio.itelmobiledialer.topup;

/**
 * One operator of the top-up server's list.
 */
public class TopUpOperator {
    String name;
    String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
