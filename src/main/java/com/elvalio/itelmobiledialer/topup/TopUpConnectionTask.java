package com.elvalio.itelmobiledialer.topup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Reads a connection's replies, record by record, into the client. When the server closes a connection that is
 * still the client's, the connection-closed toast is shown.
 */
class TopUpConnectionTask implements Runnable {

    final Context context;
    final TopUpClient client;
    final Socket socket;

    public void run() {
        try {
            Reader in = new InputStreamReader(socket.getInputStream(), "UTF-8");
            StringBuilder record = new StringBuilder();
            for (int c = in.read(); c != -1; c = in.read()) {
                if (c != TopUpClient.recordSeparator.charAt(0)) {
                    record.append((char) c);
                    continue;
                }
                ArrayList fields = new ArrayList(Arrays.asList(record.toString().split(
                        Pattern.quote(TopUpClient.fieldSeparator), -1)));
                // What follows the last field separator is empty.
                fields.remove(fields.size() - 1);
                record.setLength(0);
                client.receive((String[]) fields.toArray(new String[0]));
            }
        } catch (IOException e) {
            // closed here, or lost
        }
        if (client.isCurrent(socket)) {
            client.close();
            new Handler(Looper.getMainLooper()).post(new TopUpConnectionClosedToast(this));
        }
    }

    TopUpConnectionTask(Context context, TopUpClient topUpClient, Socket connection) {
        super();
        this.context = context;
        client = topUpClient;
        socket = connection;
    }
}
