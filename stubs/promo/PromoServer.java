// Stand-in for the game's promo server (not rebuilt here). It is the app's HTTP proxy
// (http.proxyHost/http.proxyPort), so it gets absolute request targets such as
// GET http://203.0.113.10/app?cid=003001 and serves the file under its folder at the URI's path,
// whatever the host and query; 404 when there is none.
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {

	private final HttpServer server;

	public PromoServer(int port, final Path folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
				if (Files.isRegularFile(file)) {
					byte[] body = Files.readAllBytes(file);
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new PromoServer(Integer.parseInt(args[0]), Paths.get(args[1])).start();
	}
}
