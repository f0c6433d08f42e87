package com.elvalio.itelmobiledialer.topup;

/**
 * Stand-in: builds the top-up requests and writes them into the client session.
 */
public class TopUpRequests {

    /** The opening request (country list). */
    public static void send(Object session, String fieldSeparator) {
        // TODO(topup)
    }

    /** The status query of the given log records. */
    public static void send(Object session, String[] ids, String fieldSeparator) {
        // TODO(topup)
    }

    /** The top-up submit. */
    public static void send(Object session, String operatorCode, String mobile, String data,
            String fieldSeparator, String tail) {
        // TODO(topup)
    }
}
