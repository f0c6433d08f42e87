package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The client of the top-up server, shared by the top-up screens. DialerService.requestTopUp gives it the
 * server (the SIP server's host, the provisioned port) and the account. A connection logs in first; the
 * server's replies come in on TopUpConnectionTask, fill countryList, operatorList, response and logReport and
 * are announced by local com.elvalio.itelmobiledialer.topup.* broadcasts. A record is fields, each followed by
 * fieldSeparator, then recordSeparator; a reply is the request's command, a code ("0" = OK), a message, then
 * its data.
 */
public class TopUpClient {

    public static ProgressDialog progressDialog;
    public static String fieldSeparator = "\u001f";
    public static String recordSeparator = "\u001e";

    static String username;
    static String password;
    static String host;
    static int port;
    private static TopUpClient instance;

    public TopUpCountryList countryList;
    public TopUpOperatorList operatorList;
    public TopUpResponse response;
    public HashMap logReport;

    final Context context;
    private Socket socket;
    private TopUpSession session;

    private TopUpClient(Context context) {
        this.context = context;
    }

    public static synchronized TopUpClient getInstance(Context context) {
        if (instance == null) {
            instance = new TopUpClient(context.getApplicationContext());
        }
        return instance;
    }

    public static void requestTopUp(String username, String password, String host, int port) {
        TopUpClient.username = username;
        TopUpClient.password = password;
        TopUpClient.host = host;
        TopUpClient.port = port;
    }

    public synchronized boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    // A new connection, which replaces the old one and logs in.
    public synchronized void connect() {
        close();
        try {
            Socket newSocket = new Socket();
            newSocket.connect(new InetSocketAddress(host, port), 10000);
            session = new TopUpSession(newSocket.getOutputStream());
            socket = newSocket;
            new Thread(new TopUpConnectionTask(context, this, socket), "TopUpClient").start();
            TopUpRequests.login(session, username, password, fieldSeparator);
        } catch (IOException | IllegalArgumentException e) {
            // no server configured, or not reachable: isConnected() stays false
            close();
        }
    }

    synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
            session.close();
        }
        socket = null;
    }

    // Whether this socket is still the client's connection (it has not been closed or replaced).
    synchronized boolean isCurrent(Socket connection) {
        return connection == socket && !connection.isClosed();
    }

    public TopUpSession getSession() {
        return session;
    }

    // One reply from the server.
    void receive(String[] fields) {
        String command = fields[0];
        String action;
        if (command.equals("LOGIN")) {
            if (fields[1].equals("0")) {
                return;
            }
            close();
            action = "LOGIN_FAILED";
        } else if (command.equals("COUNTRIES")) {
            // name, prefix pairs
            TopUpCountryList countries = new TopUpCountryList();
            countries.countries = new ArrayList();
            countries.prefixes = new ArrayList();
            for (int i = 3; i + 1 < fields.length; i += 2) {
                countries.countries.add(fields[i]);
                countries.prefixes.add(fields[i + 1]);
            }
            countryList = countries;
            action = "TOP_UP_COUNTRY_LIST";
        } else if (command.equals("OPERATORS")) {
            // the count of the top-up values, the values, then name, code pairs
            TopUpOperatorList operators = new TopUpOperatorList();
            int count = Integer.parseInt(fields[3]);
            operators.services = new ArrayList();
            for (int i = 4; i < 4 + count; i++) {
                operators.services.add(fields[i]);
            }
            operators.operators = new ArrayList();
            for (int i = 4 + count; i + 1 < fields.length; i += 2) {
                TopUpOperator operator = new TopUpOperator();
                operator.name = fields[i];
                operator.code = fields[i + 1];
                operators.operators.add(operator);
            }
            operatorList = operators;
            action = "TOP_UP_OPERATOR_LIST";
        } else if (command.equals("AMOUNT") || command.equals("SUBMIT")) {
            // data: the quote's id, or the submitted top-up's id
            TopUpResponse reply = new TopUpResponse();
            reply.code = fields[1];
            reply.message = fields[2];
            reply.data = fields.length > 3 ? fields[3] : "";
            reply.amount = fields.length > 4 ? fields[4] : "";
            response = reply;
            action = command.equals("AMOUNT") ? "TOP_UP_AMOUNT" : "TOP_UP_RESULT";
        } else if (command.equals("STATUS")) {
            // id, status pairs
            HashMap report = new HashMap();
            for (int i = 3; i + 1 < fields.length; i += 2) {
                report.put(fields[i], Integer.valueOf(fields[i + 1]));
            }
            logReport = report;
            action = "TOP_UP_LOG_REPORT";
        } else {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.topup." + action));
    }
}
