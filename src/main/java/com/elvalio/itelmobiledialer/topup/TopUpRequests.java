package com.elvalio.itelmobiledialer.topup;

/**
 * Builds the top-up requests and writes them into the client session: the command, then its fields, each
 * followed by the field separator, then the record separator.
 */
public class TopUpRequests {

    static void send(TopUpSession session, String fieldSeparator, String[] fields, String tail) {
        StringBuilder record = new StringBuilder();
        for (int i = 0; i < fields.length; i++)
            record.append(fields[i]).append(fieldSeparator);
        session.write(record.append(tail).toString());
    }

    static void login(TopUpSession session, String username, String password, String fieldSeparator) {
        send(session, fieldSeparator, new String[] {
            "LOGIN", username, password
        }, TopUpClient.recordSeparator);
    }

    /** The opening request (country list). */
    public static void send(TopUpSession session, String fieldSeparator) {
        send(session, fieldSeparator, new String[] {
            "COUNTRIES"
        }, TopUpClient.recordSeparator);
    }

    /** The operators and top-up values of the country with this prefix. */
    static void requestOperators(TopUpSession session, String prefix, String fieldSeparator) {
        send(session, fieldSeparator, new String[] {
            "OPERATORS", prefix
        }, TopUpClient.recordSeparator);
    }

    /** The amount and price of a top-up. */
    static void requestAmount(TopUpSession session, String operatorCode, String service, String mobile,
            String fieldSeparator) {
        send(session, fieldSeparator, new String[] {
            "AMOUNT", operatorCode, service, mobile
        }, TopUpClient.recordSeparator);
    }

    /** The status query of the given log records. */
    public static void send(TopUpSession session, String[] ids, String fieldSeparator) {
        String[] fields = new String[ids.length + 1];
        fields[0] = "STATUS";
        System.arraycopy(ids, 0, fields, 1, ids.length);
        send(session, fieldSeparator, fields, TopUpClient.recordSeparator);
    }

    /** The top-up submit; tail is the country prefix, a field separator and the record separator. */
    public static void send(TopUpSession session, String operatorCode, String mobile, String data,
            String fieldSeparator, String tail) {
        send(session, fieldSeparator, new String[] {
            "SUBMIT", operatorCode, mobile, data
        }, tail);
    }
}
