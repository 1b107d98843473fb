/*
 * Stand-in for the app's backend: a small local store server (not the real service) for runs and
 * tests on this machine. It serves the store API, the annotation sync API and a licence server
 * that always refuses, from a data folder (see README, "Stand-ins").
 */
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zendanor.android.commons.PasswordCipher;
import com.zendanor.b.a.a.crypto.AesEncryptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's data (catalogue, categories, book files, covers, private key, device limit) comes
 * from store.json in the data folder, read again when the file changes; accounts, devices, owned
 * books and annotations live in memory. Books are owned only through grant(), the billing
 * stand-in, which the app cannot reach.
 */
public class StoreServer {

	/** The path of the store API under the server URL: the app's "server.api.version" setting. */
	public static final String STORE_API = "/v1";

	private static final String[] ANNOTATION_PATHS = { "/api/v2.0/epub/syncOnlineBookmarks",
			"/api/v2.0/epub/syncOfflineBookmarks", "/api/v2.0/epub/syncOnlineHighlights",
			"/api/v2.0/epub/syncOfflineHighlights", "/webcall/synconlineuserbookmarks",
			"/webcall/syncofflineuserbookmarks", "/webcall/synconlineusernotes",
			"/webcall/syncofflineusernotes" };

	private static final class Account {
		String id;
		String password;
		Set<String> devices = new HashSet<String>();
		Map<String, Long> books = new LinkedHashMap<String, Long>();
	}

	private final File dataDir;
	private final File storeFile;
	private final HttpServer server;
	private final ExecutorService executor;
	private long storeStamp;
	private String privateKey;
	private int deviceLimit;
	private JSONArray categories;
	private List<JSONObject> catalogue;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private int nextUserId = 1001;
	private long clock = System.currentTimeMillis();
	private final AnnotationStore annotations = new AnnotationStore();

	/** A server on 127.0.0.1 at the port (0: a free one) over the data folder; start() starts it. */
	public StoreServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.storeFile = new File(dataDir, "store.json");
		loadStore();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable task) {
				Thread thread = new Thread(task, "store-server");
				thread.setDaemon(true);
				return thread;
			}
		});
		server.setExecutor(executor);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The value for the app's "server.url" setting. */
	public String getUrl() {
		return "http://localhost:" + getPort();
	}

	/** Billing stand-in: the account of that user name now owns the catalogue book. */
	public synchronized void grant(String userName, String bookId) {
		Account account = accounts.get(userName);
		if (account == null || findBook(bookId) == null) {
			throw new IllegalArgumentException("no account " + userName + " or no book " + bookId);
		}
		account.books.put(bookId, tick());
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: StoreServer <port> <data folder>");
			System.exit(2);
		}
		StoreServer server = new StoreServer(Integer.parseInt(args[0]), new File(args[1]));
		server.start();
		System.out.println("Local store server (stand-in) on " + server.getUrl() + ", data "
				+ new File(args[1]).getAbsolutePath());
	}

	private synchronized void loadStore() throws IOException {
		long stamp = storeFile.lastModified();
		if (stamp == storeStamp) {
			return;
		}
		try {
			JSONObject store = new JSONObject(new String(Files.readAllBytes(storeFile.toPath()), "UTF-8"));
			privateKey = store.getString("privatekey");
			deviceLimit = store.getInt("deviceLimit");
			categories = store.getJSONArray("categories");
			JSONArray books = store.getJSONArray("catalogue");
			catalogue = new ArrayList<JSONObject>();
			for (int i = 0; i < books.length(); i++) {
				catalogue.add(books.getJSONObject(i));
			}
			storeStamp = stamp;
		} catch (JSONException e) {
			throw new IOException(storeFile + ": " + e.getMessage(), e);
		}
	}

	/** The server clock: a new stamp, later than every stamp given before. */
	private synchronized long tick() {
		clock = Math.max(clock + 1, System.currentTimeMillis());
		return clock;
	}

	private JSONObject findBook(String bookId) {
		for (JSONObject book : catalogue) {
			if (book.optString("bid").equals(bookId)) {
				return book;
			}
		}
		return null;
	}

	private Account findAccount(String userId) {
		for (Account account : accounts.values()) {
			if (account.id.equals(userId)) {
				return account;
			}
		}
		return null;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			loadStore();
			String path = exchange.getRequestURI().getPath();
			String host = exchange.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "localhost:" + getPort());
			if (exchange.getRequestMethod().equals("GET")) {
				serveFile(exchange, path, base);
				return;
			}
			JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
			JSONObject reply;
			synchronized (this) {
				reply = answer(path, request, base);
			}
			if (reply == null) {
				send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes("UTF-8"));
			} else {
				send(exchange, 200, "application/json", reply.toString().getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			send(exchange, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes("UTF-8"));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	/** The reply to a POST, or null for an unknown path. */
	private JSONObject answer(String path, JSONObject request, String base) throws JSONException {
		if (path.startsWith("/api/1.0/device/") || path.equals("/api/1.0/entitlement/getentitlementfile")) {
			// licence server stand-in: every device and entitlement call is refused as revoked
			JSONObject reply = new JSONObject();
			reply.put("errorCode", "ES_1006");
			reply.put("message", "Refused: the local licence server entitles no device");
			reply.put("timestamp", System.currentTimeMillis() / 1000);
			return reply;
		}
		for (int i = 0; i < ANNOTATION_PATHS.length; i++) {
			if (path.equals(ANNOTATION_PATHS[i])) {
				return syncAnnotations(i, request);
			}
		}
		if (!path.startsWith(STORE_API + "/")) {
			return null;
		}
		String endpoint = path.substring(STORE_API.length() + 1);
		JSONObject reply = new JSONObject();
		Account account = findAccount(request.optString("uid"));
		if (endpoint.equals("synccatalogue")) {
			long since = parseStamp(request.optString("lastUpdated"));
			int total = storeStamp > since ? catalogue.size() : 0;
			int start = Math.min(Math.max(request.optInt("startIndex"), 0), total);
			int end = Math.min(start + Math.min(Math.max(request.optInt("count", 20), 0), 20), total);
			JSONArray page = new JSONArray();
			for (int i = start; i < end; i++) {
				page.put(bookJson(catalogue.get(i), base));
			}
			JSONObject data = new JSONObject();
			data.put("totalCount", total);
			data.put("catalogue", page);
			reply.put("timeStamp", String.valueOf(storeStamp));
			reply.put("data", data);
		} else if (endpoint.equals("getcategories")) {
			reply.put("s", 1);
			reply.put("timeStamp", String.valueOf(storeStamp));
			reply.put("data", categories);
		} else if (endpoint.equals("mybookshelf")) {
			long since = parseStamp(request.optString("lastUpdated"));
			JSONArray books = new JSONArray();
			Map<String, Long> owned = account != null ? account.books : new HashMap<String, Long>();
			for (Map.Entry<String, Long> book : owned.entrySet()) {
				if (book.getValue() > since && findBook(book.getKey()) != null) {
					books.put(bookJson(findBook(book.getKey()), base));
				}
			}
			reply.put("s", 1);
			reply.put("timeStamp", String.valueOf(clock));
			reply.put("data", books);
		} else if (endpoint.equals("login")) {
			Account user = accounts.get(request.optString("uname"));
			String password = PasswordCipher.decrypt(request.optString("pass"), privateKey);
			String device = request.optString("deviceId");
			if (user == null || password == null || !password.equals(user.password)) {
				reply.put("s", 0);
			} else if (!user.devices.contains(device) && user.devices.size() >= deviceLimit) {
				reply.put("s", 2);
			} else {
				user.devices.add(device);
				JSONObject data = new JSONObject();
				data.put("id", user.id);
				data.put("accountstatus", "active");
				reply.put("s", 1);
				reply.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
				reply.put("data", data);
			}
		} else if (endpoint.equals("register")) {
			String name = request.optString("newusername");
			String password = PasswordCipher.decrypt(request.optString("newpassword"), privateKey);
			String error = null;
			if (password == null || password.length() == 0) {
				error = "IPDREG001";
			} else if (name.matches(".*\\s.*") || password.matches(".*\\s.*")) {
				error = "IPDREG006";
			} else if (!name.matches("[^@]+@[^@]+\\.[^@]+")) {
				error = "IPDREG004";
			} else if (accounts.containsKey(name)) {
				error = "IPDREG002";
			}
			if (error != null) {
				reply.put("s", 0);
				reply.put("e", error);
			} else {
				Account user = new Account();
				user.id = String.valueOf(nextUserId++);
				user.password = password;
				user.devices.add(request.optString("deviceId"));
				accounts.put(name, user);
				JSONObject data = new JSONObject();
				data.put("uid", user.id);
				reply.put("s", 1);
				reply.put("data", data);
			}
		} else if (endpoint.equals("deregisterdevice")) {
			if (account != null) {
				account.devices.remove(request.optString("deviceId"));
			}
			reply.put("s", account != null ? 1 : 0);
		} else if (endpoint.equals("bookdownloadurl")) {
			String bookId = request.optString("bid");
			JSONObject book = findBook(bookId);
			if (account == null || !account.books.containsKey(bookId) || book == null) {
				reply.put("s", 0);
				reply.put("e", "The book is not owned by this account");
			} else {
				String password = book.optString("password", null);
				reply.put("s", 1);
				reply.put("data", base + "/download/" + account.id + "/" + bookId);
				reply.put("bk", password != null ? AesEncryptor.encryptBase64WithConfig(password) : "null");
			}
		} else {
			return null;
		}
		return reply;
	}

	/**
	 * The annotation sync calls (index into ANNOTATION_PATHS): even indexes are the online calls,
	 * odd ones the offline calls that first apply the device's changes; both answer with the
	 * user's changes since the device's last sync.
	 */
	private JSONObject syncAnnotations(int call, JSONObject request) throws JSONException {
		String kind = String.valueOf(call / 2);
		String user = request.has("userId") ? request.optString("userId") : request.optString("uid");
		long since = parseStamp(request.has("lastSyncTime") ? request.optString("lastSyncTime")
				: request.optString("lastsynctime"));
		String bookId = request.has("IPCMODALBOOKID") ? request.optString("IPCMODALBOOKID").split("_")[0] : null;
		if (call % 2 == 1) {
			String[] listNames = { "bookmarks", "highlights", "bookmarks", "notes" };
			JSONObject changes = request.optJSONObject(listNames[call / 2]);
			if (changes != null) {
				annotations.apply(kind, user, changes, tick());
			}
		}
		JSONObject lists = annotations.changesSince(kind, user, bookId, since);
		JSONObject reply = new JSONObject();
		if (call < 4) {
			reply.put("status", 1);
			reply.put("errorCode", JSONObject.NULL);
			reply.put("data", lists);
		} else {
			reply.put("s", 1);
			reply.put("e", JSONObject.NULL);
			if (call % 2 == 1) {
				JSONObject data = new JSONObject();
				data.put("result", lists);
				reply.put("data", data);
			} else {
				reply.put("data", lists);
			}
		}
		reply.put("timeStamp", String.valueOf(clock));
		return reply;
	}

	/** A catalogue entry as the app reads it: without the server's own keys, with absolute URLs. */
	private JSONObject bookJson(JSONObject book, String base) throws JSONException {
		JSONObject json = new JSONObject(book.toString());
		json.remove("file");
		json.remove("password");
		String[] urlKeys = { "thumbImageURL", "mediumImageURL" };
		for (String key : urlKeys) {
			json.put(key, base + "/" + book.getString(key));
		}
		json.put("productURL", base + "/product/" + book.getString("bid"));
		return json;
	}

	/** GET of covers and image-shelf configs (public), book files (to their owners) and product pages. */
	private void serveFile(HttpExchange exchange, String path, String base) throws IOException {
		String[] parts = path.split("/");
		File file = null;
		String type = "application/octet-stream";
		if (parts.length == 3 && parts[1].equals("covers") && parts[2].matches("[\\w-]+\\.png")) {
			file = new File(dataDir, "covers/" + parts[2]);
			type = "image/png";
		} else if (parts.length == 3 && parts[1].equals("imageshelf") && parts[2].matches("[\\w-]+\\.xml")) {
			// a book's image-shelf config (the app's "config.url" setting), dated for its staleness check
			file = new File(dataDir, "imageshelf/" + parts[2]);
			type = "application/xml";
			if (file.isFile()) {
				exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
						.format(Instant.ofEpochMilli(file.lastModified()).atZone(ZoneOffset.UTC)));
			}
		} else if (parts.length == 4 && parts[1].equals("download")) {
			synchronized (this) {
				Account account = findAccount(parts[2]);
				JSONObject book = findBook(parts[3]);
				if (account != null && account.books.containsKey(parts[3]) && book != null) {
					file = new File(dataDir, book.optString("file"));
					type = file.getName().endsWith(".pdf") ? "application/pdf" : "application/epub+zip";
				} else {
					send(exchange, 403, "text/plain", "The book is not owned by this account".getBytes("UTF-8"));
					return;
				}
			}
		} else if (parts.length == 3 && parts[1].equals("product")) {
			JSONObject book;
			synchronized (this) {
				book = findBook(parts[2]);
			}
			if (book != null) {
				String page = "<html><body><h1>" + book.optString("bookname") + "</h1><p>"
						+ book.optString("desc") + "</p></body></html>";
				send(exchange, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
				return;
			}
		}
		if (file == null || !file.isFile()) {
			send(exchange, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
		} else {
			send(exchange, 200, type, Files.readAllBytes(file.toPath()));
		}
	}

	/** A stamp the app sent back, or -1 (everything is newer) when it sent none. */
	private static long parseStamp(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
