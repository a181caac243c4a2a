/*
 * Stand-in for the game's ranking server (EntryRanking.php and LookRanking.php; a game's server, not
 * rebuilt; see README). It keeps the entries in memory while it runs:
 *   EntryRanking.php mode=0  answers the name registered for uid ("" when none)
 *   EntryRanking.php mode=1  stores name and the best score for uid, answers "OK"
 *   LookRanking.php          answers the names and best scores, highest first
 * The game's URLs stay as they are: the JVM reaches this server as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so requests arrive with absolute URLs.
 * Start: java stubs/server/ranking/RankingServer.java PORT
 */
package ranking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RankingServer {
	final Map<String, String> names = new LinkedHashMap<>();
	final Map<String, Integer> scores = new LinkedHashMap<>();
	/** The last request's parameters. */
	public static volatile Map<String, String> last;

	public static HttpServer start(int port) throws IOException {
		RankingServer ranking = new RankingServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ranking::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18007;
		start(port);
		System.out.println("ranking stand-in on 127.0.0.1:" + port);
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		System.out.println("ranking stand-in: " + ex.getRequestMethod() + " " + path + " " + q);
		last = q;
		String body;
		int status = 200;
		String uid = q.getOrDefault("uid", "");
		if (path.endsWith("/EntryRanking.php") && "0".equals(q.get("mode"))) {
			body = names.getOrDefault(uid, "");
		} else if (path.endsWith("/EntryRanking.php") && "1".equals(q.get("mode"))) {
			names.put(uid, q.getOrDefault("name", ""));
			int score = Integer.parseInt(q.getOrDefault("score", "0"));
			scores.merge(uid, score, Math::max);
			body = "OK";
		} else if (path.endsWith("/LookRanking.php")) {
			StringBuilder sb = new StringBuilder();
			scores.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
					.forEach(e -> sb.append(names.get(e.getKey())).append('\t').append(e.getValue()).append('\n'));
			body = sb.toString();
		} else {
			status = 404;
			body = "";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
