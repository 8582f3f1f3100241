/*
 * Stand-in for the shop server the app talks to (it can't be had here): a small working
 * replacement on 127.0.0.1:443 (HTTPS, with the key the build makes; the tests trust it), in-process, answering the endpoints of URL.java from the state in
 * State (seeded from stubs/seed.json). stubs/hosts, given to the JVM as -Djdk.net.hosts.file,
 * maps the app's host names to this machine. The listener starts once per JVM; each Robolectric
 * sandbox that calls start() hands it its own handler and state.
 */
package shopserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ShopServer implements HttpHandler {

	public static final String HOST = "https://api.shop-service.example";
	private static final String KEY = "shopserver.http";
	private static ShopServer instance;

	/** One endpoint: returns the answer (a JSON tree, a String, or byte[] for files). */
	public interface Endpoint {
		Object handle(Req req) throws Exception;
	}

	/** A request: its form fields and uploaded files. */
	public static class Req {
		public final Map<String, String> p = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final State state;

		Req(State state) {
			this.state = state;
		}

		public String get(String name) {
			String v = p.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The rows of the page asked ("page", from 1), size rows a page. */
		public <T> List<T> page(List<T> all, int size) {
			int from = (Math.max(getInt("page", 1), 1) - 1) * size;
			return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
		}

		/** The user that uid and sign name, or null. */
		public JsonObject user() {
			return state.user(get("uid"), get("sign"));
		}
	}

	public State state = new State();
	/** Paths whose requests are dropped unanswered, the way a failing network drops them (tests set them). */
	public final Set<String> down = new HashSet<String>();
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final Gson gson = new Gson();

	/** Starts the listener once per JVM and puts this sandbox's handler behind it. */
	public static synchronized ShopServer start() throws Exception {
		if (instance == null) {
			instance = new ShopServer();
			StartApi.register(instance);
			HomeApi.register(instance);
			SeekApi.register(instance);
			GoodsApi.register(instance);
			CartApi.register(instance);
			AccountApi.register(instance);
			CenterApi.register(instance);
			MoreApi.register(instance);
			AddressApi.register(instance);
			OrderApi.register(instance);
			AgentApi.register(instance);
		}
		HttpsServer http = (HttpsServer) System.getProperties().get(KEY);
		if (http == null) {
			http = HttpsServer.create(new InetSocketAddress(System.getProperty("shopserver.ip", "127.0.0.1"), 443), 50);
			http.setHttpsConfigurator(new HttpsConfigurator(tls()));
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			System.getProperties().put(KEY, http);
		} else {
			http.removeContext("/");
		}
		http.createContext("/", instance);
		return instance;
	}

	/** TLS with the key pair in the keystore the build makes (shopserver.keystore, password "shopserver"). */
	private static SSLContext tls() throws Exception {
		char[] password = "shopserver".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(System.getProperty("shopserver.keystore"));
		keys.load(in, password);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}

	/** Back to the seed data. */
	public ShopServer reset() {
		state = new State();
		down.clear();
		return this;
	}

	public void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	/** {"status":"200","msg":"成功","data":data} */
	public static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", "200");
		m.put("msg", "成功");
		m.put("data", data);
		return m;
	}

	/** An error the way the app checks it: a status other than "200" with a msg. */
	public static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", "400");
		m.put("msg", msg);
		m.put("data", null);
		return m;
	}

	/** The address of a placeholder image this server serves. */
	public static String img(String name) {
		return HOST + "/img/" + name + ".png";
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (down.contains(path)) {
			ex.close();
			return;
		}
		Req req = new Req(state);
		int code = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			readBody(ex, req);
			Object answer;
			Endpoint endpoint = routes.get(path);
			if (path.startsWith("/img/")) {
				answer = png(path);
				type = "image/png";
			} else if (endpoint == null) {
				answer = null;
				code = 404;
			} else {
				synchronized (this) {
					answer = endpoint.handle(req);
				}
			}
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = path.startsWith("/img/") ? type : "application/octet-stream";
			} else if (answer instanceof String) {
				body = ((String) answer).getBytes(StandardCharsets.UTF_8);
				type = "text/xml; charset=utf-8";
			} else {
				body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void readBody(HttpExchange ex, Req req) throws IOException {
		byte[] raw = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			readMultipart(raw, "--" + ct.substring(ct.indexOf("boundary=") + 9), req);
			return;
		}
		String form = new String(raw, StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String s : new String[] { form, query }) {
			if (s == null || s.isEmpty()) {
				continue;
			}
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				req.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}
	}

	/** Parts as fields, or as files where the part has a filename. */
	private static void readMultipart(byte[] raw, String boundary, Req req) {
		String all = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, part.length() - 2);
			String name = between(headers, "name=\"");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=\"")) {
				req.files.put(name, bytes);
			} else {
				req.p.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String s, String start) {
		int i = s.indexOf(start) + start.length();
		return s.substring(i, s.indexOf('"', i));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** A plain placeholder image, one solid colour per name. */
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
