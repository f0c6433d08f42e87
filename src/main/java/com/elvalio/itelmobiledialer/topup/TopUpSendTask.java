package com.elvalio.itelmobiledialer.topup;

import java.io.IOException;

/**
 * Writes one record of a session. A write on a closed connection is dropped: its reader has already seen the
 * connection end.
 */
class TopUpSendTask implements Runnable {

    final TopUpSession session;
    final String record;

    public void run() {
        try {
            session.out.write(record.getBytes("UTF-8"));
            session.out.flush();
        } catch (IOException e) {
            // the connection is gone
        }
    }

    TopUpSendTask(TopUpSession topUpSession, String text) {
        super();
        session = topUpSession;
        record = text;
    }
}
