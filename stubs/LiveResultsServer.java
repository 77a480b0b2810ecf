// Stand-in for the live-results web site, which can't be had here. It keeps the last form POSTed
// to each path and answers 200; a GET of a path answers what is kept there, 404 when nothing.
// Start: java stubs/LiveResultsServer.java PORT (0: any free port); it prints its address.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveResultsServer {

	private final Map<String, byte[]> forms = new ConcurrentHashMap<>();
	private final HttpServer server;

	public LiveResultsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] form = forms.get(path);
			if (exchange.getRequestMethod().equals("POST")) {
				forms.put(path, exchange.getRequestBody().readAllBytes());
				exchange.sendResponseHeaders(200, -1);
			} else if (form != null) {
				exchange.sendResponseHeaders(200, form.length);
				exchange.getResponseBody().write(form);
			} else
				exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
	}

	public String getAddress() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new LiveResultsServer(Integer.parseInt(args[0])).getAddress());
	}
}
