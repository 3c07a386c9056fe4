// Stand-in for the plug-in's stats server (stats.example): answers the version question and takes usage reports.
package example.stats;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StatsServer {

	// The queries of the reports taken
	public final List<String> reports = new CopyOnWriteArrayList<>();
	public final HttpServer http;

	public StatsServer(int port, String version) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/version.php", exchange -> answer(exchange, version));
		http.createContext("/callback.php", exchange -> {
			reports.add(exchange.getRequestURI().getRawQuery());
			answer(exchange, "ok");
		});
		http.start();
	}

	// Print the request and answer it with this line
	private static void answer(HttpExchange exchange, String line) throws IOException {
		System.out.println(exchange.getRequestURI());
		byte[] bytes = (line + "\n").getBytes();
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	// Arguments: the port and the newest version to announce
	public static void main(String[] args) throws IOException {
		new StatsServer(Integer.parseInt(args[0]), args[1]);
	}
}
