package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;

/**
 * Stand-in for the profile picture server (SIPProvider.profilePictureBaseUrl). HTTP on 127.0.0.1, on an
 * ephemeral port that it makes the given Switch hand out as picture_port (the app takes the switch's
 * host for it). POST /<username> with that account's HTTP Basic credentials (the switch's accounts)
 * stores the body as the user's picture (ims.ProfilePictureLoader.upload) with the switch, which tells
 * its hash, else 403; GET /<number> serves the picture stored for the number, 404 when there is none
 * (asyncloading.AsyncImageLoader).
 */
public class PictureServer implements HttpHandler {

	final Switch owner;
	final HttpServer server;

	public PictureServer(Switch owner) throws IOException {
		this.owner = owner;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
		owner.settings.setProperty("picture_port", String.valueOf(server.getAddress().getPort()));
	}

	public void close() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String number = exchange.getRequestURI().getPath().substring(1);
		byte[] body = new byte[0];
		int code;
		if (exchange.getRequestMethod().equals("POST")) {
			String[] account = owner.account(number);
			String credentials = "Basic " + Base64.getEncoder().encodeToString((number + ":" + account[0]).getBytes("UTF-8"));
			code = account.length < 2 || !credentials.equals(exchange.getRequestHeaders().getFirst("Authorization")) ? 403 : 200;
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			InputStream request = exchange.getRequestBody();
			byte[] buffer = new byte[8192];
			for (int n; (n = request.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
			}
			if (code == 200) {
				owner.pictures.put(number, data.toByteArray());
			}
		} else if (owner.pictures.containsKey(number)) {
			code = 200;
			body = owner.pictures.get(number);
		} else {
			code = 404;
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
