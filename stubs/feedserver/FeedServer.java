/*
 * Stand-in for the confessions feed site (confessions.example and confessions-feed.example), which
 * cannot be had here. It renders each category's RSS 2.0 feed from stubs/feeds.tsv at
 * /confessions/<category>/feed/ (home: every item) and serves the pictures and recordings the
 * items name from stubs/media/ at /media/<file>. The app reaches it through the JVM's
 * http.proxyHost/http.proxyPort settings, which point its .example hosts at this machine.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class FeedServer {

	static final String SITE = "http://confessions.example";

	/** Starts the server on port, reading its data from the stubs directory dir. */
	public static HttpServer start(int port, final File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/confessions/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Under a proxy the request names the whole URL; its path is /confessions/<category>/feed/.
				String[] parts = exchange.getRequestURI().getPath().split("/");
				if (parts.length != 4 || !parts[3].equals("feed")) {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String rss = renderFeed(parts[2], Files.readAllLines(new File(dir, "feeds.tsv").toPath()));
				send(exchange, 200, "application/rss+xml; charset=UTF-8", rss.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/media/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(new File(dir, "media"), new File(exchange.getRequestURI().getPath()).getName());
				if (!file.isFile()) {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				send(exchange, 200, mediaType(file.getName()), Files.readAllBytes(file.toPath()));
			}
		});
		server.start();
		return server;
	}

	/** The RSS of one category's rows, or of all rows for home. */
	static String renderFeed(String category, List<String> lines) {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>");
		rss.append("<title>Keep Saying It! - ").append(escape(category)).append("</title>");
		rss.append("<link>").append(SITE).append("/confessions/").append(escape(category)).append("/</link>");
		int number = 0;
		for (String line : lines) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t", -1);
			number++;
			if (!category.equals("home") && !category.equals(f[0]))
				continue;
			rss.append("\n<item><title>").append(escape(f[2])).append("</title>");
			rss.append("<link>").append(SITE).append("/confessions/").append(f[0]).append('/').append(number).append("/</link>");
			rss.append("<description>").append(escape(f[3])).append("</description>");
			rss.append("<pubDate>").append(f[1]).append("</pubDate>");
			for (int i = 4; i <= 5; i++) {
				if (!f[i].isEmpty())
					rss.append("<enclosure url=\"").append(SITE).append("/media/").append(escape(f[i]))
							.append("\" type=\"").append(mediaType(f[i])).append("\"/>");
			}
			if (!f[6].isEmpty())
				rss.append("<scripture>").append(escape(f[6])).append("</scripture>");
			rss.append("</item>");
		}
		return rss.append("\n</channel></rss>\n").toString();
	}

	static String mediaType(String name) {
		return name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
