package com.elvalio.itelmobiledialer.topup;

import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The sending side of a connection to the top-up server. Records are written in order on its own thread, so
 * that requests made on the main thread do no network work.
 */
public class TopUpSession {

    final OutputStream out;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    TopUpSession(OutputStream out) {
        this.out = out;
    }

    // A record for a closed connection is dropped.
    void write(String record) {
        try {
            sender.execute(new TopUpSendTask(this, record));
        } catch (RejectedExecutionException e) {
            // closed
        }
    }

    // Writes already queued still run (and fail on the closed connection); then its thread ends.
    void close() {
        sender.shutdown();
    }
}
