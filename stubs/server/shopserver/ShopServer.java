/*
 * Stand-in for the shop's server, which can't be had here: a small working replacement that answers
 * the app's b2c.* methods on this machine (com.sun.net.httpserver), keeping its state in memory,
 * loaded from the seed data in stubs/server/seed/. Each area's methods live in a class of their own
 * beside this one and are registered here.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class ShopServer {

	/** One server method: takes the request's parameters and answers the envelope's data. */
	public interface Method {
		JsonObject call(Map<String, String> p) throws Exception;
	}

	/** Everything the server holds: the seed data and what the members did since. */
	public final JsonObject db = new JsonObject();
	/** The verification codes the gateway sent, by phone number or e-mail address. */
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	final Map<String, Method> methods = new HashMap<>();
	final Map<String, Method> routes = new HashMap<>();
	final Random random = new Random();
	private final HttpServer http;
	private int nextId = 1000;

	/** Starts the server on the port of the app's server address, e.g. http://127.0.0.1:18089. */
	public static ShopServer start(String serverUrl) throws IOException {
		return new ShopServer(URI.create(serverUrl).getPort());
	}

	private ShopServer(int port) throws IOException {
		File[] seeds = new File("stubs/server/seed").listFiles();
		for (File seed : seeds) {
			JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : part.entrySet()) {
				db.add(e.getKey(), e.getValue());
			}
		}
		AccountMethods.register(this);
		AddressMethods.register(this);
		ProductMethods.register(this);
		OrderMethods.register(this);
		MoneyMethods.register(this);
		MessageMethods.register(this);
		MainMethods.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(exchange.getRequestMethod())) { // an upload: its body as it came, one char per byte
			p.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
		}
		JsonObject answer;
		try {
			// A route ending in "/" answers every path under it, which it finds as p.get("path").
			p.put("path", path);
			Method m = path.equals("/api") ? methods.get(p.get("method")) : routes.getOrDefault(path, routes.get(path.substring(0, path.lastIndexOf('/') + 1)));
			answer = m == null ? fail("no such method") : m.call(p);
		} catch (Exception e) {
			e.printStackTrace();
			answer = fail(String.valueOf(e));
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		String type = "application/json; charset=utf-8";
		if (answer.has("file")) {
			type = answer.get("type").getAsString();
			body = Base64.getDecoder().decode(answer.get("file").getAsString());
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		// Each answer closes its connection, so the app's one shared client never reuses a pooled
		// connection that an earlier request has just released.
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> p = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	// ---- the envelope ----

	static JsonObject envelope(String rsp, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("rsp", rsp);
		o.add("data", new Gson().toJsonTree(data));
		o.addProperty("res", "");
		return o;
	}

	static JsonObject succ(Object data) {
		return envelope("succ", data);
	}

	static JsonObject fail(Object data) {
		return envelope("fail", data);
	}

	/** An answer that is a file of the given type (e.g. an image) instead of the envelope. */
	static JsonObject file(String type, byte[] bytes) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.addProperty("file", Base64.getEncoder().encodeToString(bytes));
		return o;
	}

	/** A plain square picture in one colour, as a PNG answer. */
	static JsonObject square(Color color) throws IOException {
		BufferedImage picture = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics g = picture.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 48, 48);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		return file("image/png", png.toByteArray());
	}

	/** The data of a call that reports {status, message}. */
	static JsonObject status(boolean ok, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", String.valueOf(ok));
		o.addProperty("message", message);
		return o;
	}

	// ---- state ----

	public JsonArray table(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	/** The first row of the table whose key holds the value, or null. */
	public JsonObject find(String table, String key, String value) {
		for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** Stores a new member, whose password is the salted hash the app sends. */
	public JsonObject addMember(String uname, String passwordHash, String createtime) {
		JsonObject m = new JsonObject();
		m.addProperty("member_id", newId());
		m.addProperty("uname", uname);
		m.addProperty("account", uname);
		m.addProperty("createtime", createtime);
		m.addProperty("password", passwordHash);
		m.addProperty("accesstoken", Long.toHexString(random.nextLong()));
		m.addProperty("mobile", uname.matches("\\d{11}") ? uname : "");
		m.addProperty("email", "");
		m.addProperty("name", "");
		m.addProperty("nickname", "");
		m.addProperty("member_lv", "1");
		m.addProperty("levelname", "普通会员");
		m.addProperty("advance", "0.00");
		m.addProperty("point", "0");
		m.addProperty("usage_point", "0");
		m.addProperty("nine_coin", "0");
		m.addProperty("sex", "0");
		m.addProperty("role", "member");
		m.addProperty("store_id", "");
		table("members").add(m);
		return m;
	}

	/** The member a request names by member_id, or null. */
	public JsonObject member(Map<String, String> p) {
		return find("members", "member_id", p.get("member_id"));
	}

	/** Sends a verification code to the phone or address: keeps it and prints it. */
	String sendCode(String to) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(to, code);
		System.out.println("[gateway] code for " + to + ": " + code);
		return code;
	}

	/** Checks and uses up a code sent to the phone or address. */
	boolean checkCode(String to, String code) {
		if (to != null && code != null && code.equals(codes.get(to))) {
			codes.remove(to);
			return true;
		}
		return false;
	}
}
