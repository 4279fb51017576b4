// A stand-in for the app's web service and file hosts, used by the tests and the start command.
// The hosts file points www.chapters-service.example and www.library-app.example (HTTPS, port 443)
// and www.books.example (HTTP, port 80) at 127.0.0.1; one handler answers all three from
// stubs/standin/data.json, book.pdf and thumbnail.png.
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class StandInServer {

	private static final String DIR = "stubs/standin";
	private static final String STARTED = "standin.started";
	private static final String SERVICE = "/webservice.asmx/";

	/**
	 * Starts both servers once per JVM. The class may be loaded by more than one class loader, so
	 * the guard is a system property and the lock is the JVM-wide properties object.
	 */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty(STARTED) != null) {
				return;
			}
			try {
				JSONObject data = new JSONObject(
						new String(Files.readAllBytes(Paths.get(DIR, "data.json")), StandardCharsets.UTF_8));
				HttpsConfigurator tls = new HttpsConfigurator(sslContext());
				HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
				https.setHttpsConfigurator(tls);
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				ExecutorService executor = Executors.newCachedThreadPool(task -> {
					Thread thread = new Thread(task, "standin");
					thread.setDaemon(true);
					return thread;
				});
				for (HttpServer server : new HttpServer[] { https, http }) {
					server.createContext("/", exchange -> handle(exchange, data));
					server.setExecutor(executor);
				}
				// A thread takes its daemon flag from the thread that creates it, so the servers'
				// dispatcher threads are started from a daemon thread and do not keep the JVM alive.
				Thread starter = new Thread(() -> { https.start(); http.start(); });
				starter.setDaemon(true);
				starter.start();
				starter.join();
			} catch (Exception e) {
				throw new IllegalStateException("The stand-in server did not start", e);
			}
			System.setProperty(STARTED, "true");
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange exchange, JSONObject data) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			JSONArray books = data.getJSONArray("books");
			if (path.startsWith(SERVICE)) {
				JSONArray answer = answer(path.substring(SERVICE.length()), params(exchange), data);
				if (answer != null) {
					String text = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"Weldedex\">" + answer + "</string>";
					send(exchange, 200, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
					return;
				}
			} else if (path.startsWith("/pdf/") && find(books, "PDF", path.substring(5)) != null) {
				send(exchange, 200, "application/pdf", Files.readAllBytes(Paths.get(DIR, "book.pdf")));
				return;
			} else if (path.startsWith("/Thumbnail/") && find(books, "Thumbnail", path.substring(11)) != null) {
				send(exchange, 200, "image/png", Files.readAllBytes(Paths.get(DIR, "thumbnail.png")));
				return;
			}
			send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
		} catch (IllegalArgumentException | JSONException e) {
			send(exchange, 400, "text/plain; charset=utf-8", "Bad request".getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** The answer of one web service method, or null for an unknown method. */
	private static JSONArray answer(String method, Map<String, String> params, JSONObject data)
			throws JSONException {
		JSONArray books = data.getJSONArray("books");
		JSONArray topics = data.getJSONArray("topics");
		JSONArray chapters = data.getJSONArray("chapters");
		JSONArray out = new JSONArray();
		switch (method) {
		case "GetAllBooks":
			for (int i = 0; i < books.length(); i++) {
				JSONObject book = new JSONObject(books.getJSONObject(i).toString());
				out.put(book.put("TOPICCOUNT", String.valueOf(all(topics, "BookID", book.getString("BookID")).size())));
			}
			return out;
		case "GetAllTopicsByBook":
			for (JSONObject topic : all(topics, "BookID", params.get("BookID"))) {
				String id = topic.getString("TopicID");
				out.put(new JSONObject().put("TopicID", id).put("TopicName", topic.getString("TopicName"))
						.put("CHAPTERCOUNT", String.valueOf(all(chapters, "TopicID", id).size())));
			}
			return out;
		case "GetAllChaptersByTopic":
			for (JSONObject chapter : all(chapters, "TopicID", params.get("TopicID"))) {
				out.put(new JSONObject().put("ChapterID", chapter.getString("ChapterID"))
						.put("NAME", chapter.getString("NAME")).put("DESCRIPTION", chapter.getString("DESCRIPTION"))
						.put("TopicName", find(topics, "TopicID", chapter.getString("TopicID")).getString("TopicName")));
			}
			return out;
		case "GetChapterContentByChapterID":
			JSONObject chapter = find(chapters, "ChapterID", params.get("ChapterID"));
			if (chapter != null) {
				out.put(new JSONObject().put("NAME", chapter.getString("NAME"))
						.put("Description", chapter.getString("DESCRIPTION")));
			}
			return out;
		case "Search":
			String term = params.getOrDefault("SearchString", "").toLowerCase(Locale.ROOT);
			for (int i = 0; i < books.length(); i++) {
				hit(out, term, "Book", books.getJSONObject(i), "BookName", "BookID", books);
			}
			for (int i = 0; i < topics.length(); i++) {
				hit(out, term, "Topic", topics.getJSONObject(i), "TopicName", "TopicID", books);
			}
			for (int i = 0; i < chapters.length(); i++) {
				JSONObject item = new JSONObject(chapters.getJSONObject(i).toString());
				item.put("BookID", find(topics, "TopicID", item.getString("TopicID")).getString("BookID"));
				hit(out, term, "Chapter", item, "NAME", "ChapterID", books);
			}
			return out;
		case "GetAllNews":
			return data.getJSONArray("news");
		case "GetAudioGallery":
			return data.getJSONArray("audio");
		default:
			return null;
		}
	}

	/** Adds a search hit if the item's name contains a non-empty term; the item has a BookID. */
	private static void hit(JSONArray out, String term, String type, JSONObject item, String nameKey,
			String idKey, JSONArray books) throws JSONException {
		String name = item.getString(nameKey);
		if (!term.isEmpty() && name.toLowerCase(Locale.ROOT).contains(term)) {
			JSONObject book = find(books, "BookID", item.getString("BookID"));
			out.put(new JSONObject().put("NAME", name).put("FIELDTYPE", type)
					.put("BOOKNAME", book.getString("BookName")).put("BOOKID", book.getString("BookID"))
					.put("ID", item.getString(idKey)));
		}
	}

	/** The parameters of the query string and of a form body, both URL-decoded. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String form : new String[] { exchange.getRequestURI().getRawQuery(), body }) {
			if (form == null || form.isEmpty()) {
				continue;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
			}
		}
		return params;
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static JSONObject find(JSONArray items, String key, String value) throws JSONException {
		List<JSONObject> found = all(items, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<JSONObject> all(JSONArray items, String key, String value) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString(key).equals(value)) {
				found.add(items.getJSONObject(i));
			}
		}
		return found;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}
}
