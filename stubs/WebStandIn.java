/*
 * STAND-IN, not part of gnuVocabTrain: a local replacement for the web services that the programs
 * call (update check, update downloads, checksum check, news, feedback, bug reports), for tests and
 * trials on this machine. The programs reach it as their HTTP proxy, so no host in the code changes:
 *
 *   java stubs/WebStandIn.java <port> <folder>
 *   JAVA_TOOL_OPTIONS="-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>" java -jar ...
 *
 * It publishes main.jar, update.jar and gnuvocabtrain.jar from <folder>, taking their MD5 sums at
 * start (a jar changed later is still served, but fails the checksum check):
 *   gvtversion.php             (www.vocabupdates.example, updates.example): "<main>,<update>,<bootloader>" MD5s
 *   download/gvtupdate/<jar>   (www.vocab-project.example): the jar as it is in <folder> now
 *   checkchecksum.php?file=download/gvtupdate/<jar>&md5=<md5> (www.vocab-project.example):
 *                              "OK" if md5 is the published sum of that jar, "WRONG" otherwise
 *   gvtio/gvtnews-de.html, gvtio/gvtnews-en.html (www.vocabtrainer.example): those files of <folder>
 *   POST gvtio/feedback.php    (www.vocabtrainer.example) and bugreport.php (www.vocabreports.example):
 *                              stores the body as <folder>/feedback-<n>.txt or bugreport-<n>.txt, answers 200
 * Anything else: 404. Each request is logged on standard output.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebStandIn {
	private static final String DOWNLOADS = "download/gvtupdate/";
	private static final List<String> JARS = Arrays.asList("main.jar", "update.jar", "gnuvocabtrain.jar");
	private static File folder;
	private static Map<String, String> published = new HashMap<String, String>();

	public static void main(String[] args) throws Exception {
		folder = new File(args[1]);
		for (String jar : JARS) {
			published.put(jar, md5(Files.readAllBytes(new File(folder, jar).toPath())));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", WebStandIn::handle);
		server.start();
		System.out.println("Stand-in listening on port " + args[0] + ", publishing " + published);
	}

	private static void handle(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
			String path = uri.getPath().substring(1);
			String site = host + "/" + path;
			Map<String, String> query = new HashMap<String, String>();
			if (uri.getRawQuery() != null) {
				for (String pair : uri.getRawQuery().split("&")) {
					String[] kv = pair.split("=", 2);
					query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
			}
			byte[] answer = null;
			if (site.equals("www.vocabupdates.example/gvtversion.php") || site.equals("updates.example/gvtversion.php")) {
				answer = (published.get("main.jar") + "," + published.get("update.jar") + ","
						+ published.get("gnuvocabtrain.jar") + "\n").getBytes(StandardCharsets.UTF_8);
			} else if (host.equals("www.vocab-project.example") && path.startsWith(DOWNLOADS)
					&& JARS.contains(path.substring(DOWNLOADS.length()))) {
				answer = Files.readAllBytes(new File(folder, path.substring(DOWNLOADS.length())).toPath());
			} else if (site.equals("www.vocab-project.example/checkchecksum.php")) {
				String file = query.get("file");
				boolean ok = file != null && file.startsWith(DOWNLOADS)
						&& query.get("md5") != null && query.get("md5").equals(published.get(file.substring(DOWNLOADS.length())));
				answer = (ok ? "OK\n" : "WRONG\n").getBytes(StandardCharsets.UTF_8);
			} else if (site.equals("www.vocabtrainer.example/gvtio/gvtnews-de.html")
					|| site.equals("www.vocabtrainer.example/gvtio/gvtnews-en.html")) {
				File page = new File(folder, path.substring("gvtio/".length()));
				answer = page.exists() ? Files.readAllBytes(page.toPath()) : null;
			} else if (ex.getRequestMethod().equals("POST") && (site.equals("www.vocabtrainer.example/gvtio/feedback.php")
					|| site.equals("www.vocabreports.example/bugreport.php"))) {
				store(path.replaceAll(".*/|\\.php", ""), ex.getRequestBody().readAllBytes());
				answer = new byte[0];
			}
			System.out.println(ex.getRequestMethod() + " http://" + site + " -> " + (answer == null ? 404 : 200));
			if (answer == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
				OutputStream os = ex.getResponseBody();
				os.write(answer);
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static synchronized void store(String name, byte[] body) throws Exception {
		File file;
		int n = 0;
		do {
			file = new File(folder, name + "-" + (++n) + ".txt");
		} while (file.exists());
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(body);
		}
	}

	private static String md5(byte[] data) throws Exception {
		String s = new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16);
		while (s.length() < 32) {
			s = "0" + s;
		}
		return s;
	}
}
