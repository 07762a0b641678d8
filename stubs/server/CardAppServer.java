// A stand-in for the card app's servers (api.cardapp.example, i.cardapp.example, ci.cardapp.example):
// accounts, card/group sync with revisions, card images, e-card profiles and head images, kept in memory.
// Written from what the app sends and reads (sync/SyncApi and its callers). Payment stays unpaid unless
// a test calls setPaid. Start (as root, port 80): mvn -q compile exec:java -Dexec.mainClass=server.CardAppServer
// (or java -cp <gson.jar> stubs/server/CardAppServer.java [port]); the app finds it through stubs/server/hosts.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class CardAppServer implements HttpHandler {

	static class Account {
		String email, pwd, uuid;
		int status, payment;
		int cardRev, groupRev, imageRev;
		final Map<String, JsonObject> cards = new LinkedHashMap<String, JsonObject>();
		final Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
		final Map<String, byte[]> images = new HashMap<String, byte[]>();
		JsonObject profile;
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private final Map<String, byte[]> heads = new HashMap<String, byte[]>();
	private int profileIds = 0;
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("card app server on 127.0.0.1:" + (args.length > 0 ? args[0] : "80"));
	}

	public static CardAppServer start(int port) throws IOException {
		CardAppServer server = new CardAppServer();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server);
		server.http.setExecutor(Executors.newCachedThreadPool());
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** Only a test's own call marks an account paid; nothing the app sends does. */
	public synchronized void setPaid(String email, boolean paid) {
		accounts.get(email).payment = paid ? 1 : 0;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] out;
		try {
			Object answer;
			synchronized (this) {
				answer = route(ex, ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), body(ex));
			}
			if (answer instanceof Integer) {
				code = (Integer) answer;
				out = new byte[0];
			} else if (answer instanceof byte[]) {
				out = (byte[]) answer;
				ex.getResponseHeaders().set("Content-Type", "image/jpeg");
			} else {
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				out = (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			code = 400;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	private Object route(HttpExchange ex, String path, Map<String, String> q, byte[] body) {
		if (path.startsWith("/head/")) {
			byte[] image = heads.get(path.substring(6).replace(".jpg", ""));
			return image == null ? (Object) 404 : image;
		}
		if (path.startsWith("/user/")) {
			Map<String, String> form = "POST".equals(ex.getRequestMethod()) ? query(new String(body, StandardCharsets.UTF_8)) : q;
			return user(path.substring(6), form);
		}
		Account a = tokens.get(q.get("token"));
		if (a == null)
			return 401;
		if (path.startsWith("/sync/"))
			return sync(a, path.substring(6), q, ex, body);
		if (path.startsWith("/profile/"))
			return profile(a, path.substring(9), q, ex, body);
		return 404;
	}

	private Object user(String op, Map<String, String> f) {
		Account a = accounts.get(f.get("email"));
		if ("register".equals(op)) {
			if (a != null)
				return 409;
			a = new Account();
			a.email = f.get("email");
			a.pwd = f.get("pwd");
			a.uuid = UUID.randomUUID().toString();
			accounts.put(a.email, a);
			System.out.println("mail to " + a.email + ": please verify your address");
			return auth(a);
		}
		if (a == null)
			return "login".equals(op) ? 401 : 404;
		if ("login".equals(op))
			return a.pwd.equals(f.get("pwd")) ? (Object) auth(a) : 401;
		if ("change_pwd".equals(op)) {
			if (!a.pwd.equals(f.get("oldpwd")))
				return 403;
			a.pwd = f.get("newpwd");
			return "{}";
		}
		if ("forget_pwd".equals(op) || "send_verify_email".equals(op)) {
			System.out.println("mail to " + a.email + ": " + op);
			return "{}";
		}
		return 404;
	}

	private Map<String, Object> auth(Account a) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uuid", a.uuid);
		m.put("token", token);
		m.put("status", a.status);
		m.put("payment_status", a.payment);
		return m;
	}

	private Object sync(Account a, String op, Map<String, String> q, HttpExchange ex, byte[] body) {
		if ("check_update".equals(op)) {
			List<Object> assets = new ArrayList<Object>();
			assets.add(asset("card", a.cardRev, a.cards));
			assets.add(asset("group", a.groupRev, a.groups));
			assets.add(asset("image", a.imageRev, null));
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("assets", assets);
			return m;
		}
		if ("batch_update".equals(op)) {
			int since = Integer.parseInt(q.get("client_revision"));
			JsonArray list = new JsonArray();
			for (JsonObject o : ("g".equals(q.get("asset")) ? a.groups : a.cards).values())
				if (o.get("revisionNumber").getAsInt() > since)
					list.add(o);
			return list;
		}
		if ("batch_commit".equals(op) || "batch_commit_group".equals(op)) {
			boolean group = "batch_commit_group".equals(op);
			int rev = group ? a.groupRev : a.cardRev;
			if (Integer.parseInt(q.get("client_revision")) != rev)
				return 409;
			for (JsonElement e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				int r = o.has("revisionNumber") ? o.get("revisionNumber").getAsInt() : rev + 1;
				rev = Math.max(rev + 1, r);
				o.addProperty("revisionNumber", rev);
				String key = o.get(group ? "syncGid" : "syncCid").getAsString();
				JsonObject old = (group ? a.groups : a.cards).get(key);
				if (o.get("syncStatus").getAsInt() == 3 && (old == null || old.get("syncStatus").getAsInt() == 2))
					o.addProperty("syncStatus", 1);
				(group ? a.groups : a.cards).put(key, o);
			}
			if (group)
				a.groupRev = rev;
			else
				a.cardRev = rev;
			return "{}";
		}
		if ("upload".equals(op)) {
			Object[] file = multipartFile(ex, body);
			String name = (String) file[0];
			a.images.put(name.replace(".jpg", ""), (byte[]) file[1]);
			a.imageRev++;
			return "{}";
		}
		if ("download".equals(op)) {
			String type = q.get("type");
			byte[] image = a.images.get(q.get("sync_cid") + (type == null ? "" : "_" + type));
			return image == null ? (Object) 404 : image;
		}
		return 404;
	}

	private Map<String, Object> asset(String name, int rev, Map<String, JsonObject> items) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("name", name);
		m.put("rev", rev);
		int[] counts = new int[4];
		if (items != null)
			for (JsonObject o : items.values())
				counts[o.get("syncStatus").getAsInt() & 3]++;
		m.put("a", counts[1]);
		m.put("d", counts[2]);
		m.put("m", counts[3]);
		return m;
	}

	private Object profile(Account a, String op, Map<String, String> q, HttpExchange ex, byte[] body) {
		if ("getInfo".equals(op))
			return a.profile == null ? "{}" : a.profile;
		if ("updateInfo".equals(op)) {
			JsonObject p = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
			p.addProperty("_id", a.profile == null ? ++profileIds : a.profile.get("_id").getAsInt());
			p.addProperty("account_uid", a.uuid);
			p.remove("head");
			p.remove("customContentList"); // the custom rows are kept only as mCustomContentJson and mCustomLinkJson
			p.remove("customLinkList");
			if (a.profile != null && a.profile.has("head"))
				p.add("head", a.profile.get("head"));
			a.profile = p;
			return "{}";
		}
		if ("upload".equals(op)) {
			Object[] file = multipartFile(ex, body);
			String key = a.uuid + "_" + System.nanoTime();
			heads.put(key, (byte[]) file[1]);
			if (a.profile == null) {
				a.profile = new JsonObject();
				a.profile.addProperty("_id", ++profileIds);
				a.profile.addProperty("account_uid", a.uuid);
			}
			a.profile.addProperty("head", key);
			return "{\"head\":\"" + key + "\"}";
		}
		if ("getOtherInfo".equals(op)) {
			for (Account other : accounts.values())
				if (other.profile != null && q.get("id").equals(other.profile.get("_id").getAsString()))
					return other.profile;
			return 404;
		}
		if ("search".equals(op)) {
			JsonObject s = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
			int maxId = s.has("maxId") ? s.get("maxId").getAsInt() : 0;
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (Account other : accounts.values()) {
				JsonObject p = other.profile;
				if (other == a || p == null || (maxId > 0 && p.get("_id").getAsInt() >= maxId))
					continue;
				if (matches(p, "location", text(s, "nearby"), false) && matches(p, "company", text(s, "workmate"), false)
						&& matches(p, "school", text(s, "schoolmate"), false) && matchesText(p, text(s, "searchString")))
					found.add(p);
			}
			found.sort((x, y) -> y.get("_id").getAsInt() - x.get("_id").getAsInt());
			JsonArray page = new JsonArray();
			for (int i = 0; i < found.size() && i < 10; i++)
				page.add(found.get(i));
			return page;
		}
		return 404;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static boolean matches(JsonObject p, String field, String wanted, boolean part) {
		if (wanted.isEmpty())
			return true;
		String have = text(p, field).toLowerCase();
		return part ? have.contains(wanted.toLowerCase()) : have.equals(wanted.toLowerCase());
	}

	private static boolean matchesText(JsonObject p, String wanted) {
		if (wanted.trim().isEmpty())
			return true;
		for (String field : new String[] { "name", "company", "school", "title", "location", "intro", "motto" })
			if (matches(p, field, wanted.trim(), true))
				return true;
		return false;
	}

	/** The first file part of a multipart/form-data body: its file name and bytes. */
	private static Object[] multipartFile(HttpExchange ex, byte[] body) {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			int next = indexOf(body, boundary, headEnd);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
			int fn = head.indexOf("filename=\"");
			if (fn >= 0) {
				String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
				byte[] data = new byte[next - 2 - (headEnd + 4)];
				System.arraycopy(body, headEnd + 4, data, 0, data.length);
				return new Object[] { name.substring(name.lastIndexOf('/') + 1), data };
			}
			pos = next;
		}
		throw new IllegalArgumentException("no file part");
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++)
				if (data[i + j] != part[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null)
			return m;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				try {
					m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (IOException e) {
					throw new IllegalArgumentException(e);
				}
		}
		return m;
	}

	private static byte[] body(HttpExchange ex) throws RuntimeException {
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0;)
				buf.write(chunk, 0, n);
			return buf.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
