package com.elvalio.itelmobiledialer.mobilemoney;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.Socket;

/**
 * One connection to the money server: TransferSubmitter writes the requests into it, and its thread reads the
 * replies, one a line, for the manager until the connection ends.
 */
public class MoneyTransferSession implements Runnable {
	MoneyTransferManager manager;
	Socket socket;
	Writer out;

	synchronized void write(String line) {
		try {
			out.write(line);
			out.flush();
		} catch (IOException e) {
			// A broken connection: closing it ends run(), which reports it.
			close();
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				manager.handle(line.split(TransferSubmitter.FIELD, -1));
			}
		} catch (IOException e) {
			// closed
		}
		manager.closed(this);
	}
}
