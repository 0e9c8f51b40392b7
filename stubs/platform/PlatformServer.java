// Stands in for the platform's server that commands the phones: activation (the SMS code is printed), session
// pages from a flow file, images, uploads, media, remote location and incoming messages.
package platform;

import com.app.net.CryptoException;
import com.app.net.EncodedPayload;
import com.app.net.RequestCipher;
import com.app.util.KeyBundle;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Start: java -cp <classes, keys.txt, BouncyCastle> platform.PlatformServer <flow file> [port]
 * Settings (system properties): server.dir (default target/server; uploads in <dir>/uploads, media in
 * <dir>/media), server.lat / server.lon (the remote location), server.corrupt=true (the first encrypted
 * response fails its checksum). Console (stdin): "msg <text>" queues an incoming message, "corrupt"
 * breaks the next encrypted response.
 */
public final class PlatformServer implements HttpHandler {

	private static final String[] TYPES = { ".wav", "audio/x-wav", ".mp3", "audio/mpeg", ".amr", "audio/amr",
			".mid", "audio/midi", ".3gp", "video/3gpp", ".mp4", "video/mp4", ".png", "image/png", ".jpg", "image/jpeg" };

	/** A received request: the phone's id, the key index it used and its form, decrypted. */
	private static final class Request {
		String device;
		int ki;
		Map<String, String> form = new LinkedHashMap<String, String>();
	}

	private final Flow flow;
	private final KeyBundle keys = new KeyBundle();
	private final RequestCipher cipher = new RequestCipher(keys, null, null);
	private final File uploadDir;
	private final File mediaDir;
	private final String lat = System.getProperty("server.lat", "52.3702");
	private final String lon = System.getProperty("server.lon", "4.8952");
	private final Map<String, String> codes = new HashMap<String, String>();
	private final LinkedList<String> messages = new LinkedList<String>();
	private final Random random = new Random();
	private volatile boolean corrupt = Boolean.getBoolean("server.corrupt");

	private PlatformServer(Flow flow) throws IOException {
		this.flow = flow;
		File dir = new File(System.getProperty("server.dir", "target/server"));
		uploadDir = new File(dir, "uploads");
		mediaDir = new File(dir, "media");
		uploadDir.mkdirs();
		mediaDir.mkdirs();
		File wav = new File(mediaDir, "sample.wav");
		if (!wav.exists()) {
			Files.write(wav.toPath(), Placeholders.toneWav());
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: platform.PlatformServer <flow file> [port]");
			System.exit(2);
		}
		System.setProperty("java.awt.headless", "true");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8880;
		Flow flow = Flow.load(new File(args[0]));
		PlatformServer server = new PlatformServer(flow);
		if (server.keys.getKeyCount() <= 0) {
			System.err.println("no keys: /keys.txt is not on the class path");
			System.exit(2);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", server);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.out.println(flow.size() + " pages from " + args[0] + "; media " + server.mediaDir + ", uploads " + server.uploadDir);
		System.out.println("PlatformServer listening on http://127.0.0.1:" + port);
		server.console();
	}

	/** Reads the console: "msg <text>" queues an incoming message, "corrupt" breaks the next encrypted response. */
	private void console() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("msg ")) {
				synchronized (messages) {
					messages.add(line.substring(4));
				}
				System.out.println("message queued: " + line.substring(4));
			} else if (line.equals("corrupt")) {
				corrupt = true;
				System.out.println("the next encrypted response will fail its checksum");
			} else if (line.length() > 0) {
				System.out.println("commands: msg <text> | corrupt");
			}
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/media/")) {
				media(ex, path.substring("/media/".length()));
			} else if (path.equals("/image")) {
				image(ex);
			} else if (path.equals("/upload")) {
				upload(ex);
			} else {
				Request r = read(ex);
				if (r == null) {
					return;
				}
				if (path.equals("/register")) {
					register(ex, r);
				} else if (path.equals("/verify")) {
					verify(ex, r);
				} else if (path.equals("/session")) {
					session(ex, r);
				} else if (path.equals("/location")) {
					System.out.println(r.device + " location -> lat: " + lat + "; lon: " + lon);
					answer(ex, r, null, "lat: " + lat + "; lon: " + lon);
				} else if (path.equals("/message")) {
					message(ex, r);
				} else {
					reply(ex, 404, "text/plain", bytes("no such path: " + path));
				}
			}
		} catch (Exception e) {
			System.out.println("error on " + ex.getRequestURI() + ": " + e);
			try {
				reply(ex, 500, "text/plain", bytes(e.toString()));
			} catch (IOException ignored) {
				// the answer was already under way
			}
		} finally {
			ex.close();
		}
	}

	/** Reads the body and decrypts it when it carries X-JMango-Ki and X-JMango-Len; null when it was answered (400). */
	private Request read(HttpExchange ex) throws IOException {
		Request r = new Request();
		byte[] body = readAll(ex.getRequestBody());
		String id = ex.getRequestHeaders().getFirst("X-JMango-Id");
		r.device = id == null || id.length() == 0 ? "-" : id;
		r.ki = intHeader(ex, "X-JMango-Ki");
		int len = intHeader(ex, "X-JMango-Len");
		if (body.length > 0 && len > 0 && r.ki >= 0) {
			try {
				body = cipher.decryptResponse(body, r.ki, len);
			} catch (CryptoException e) {
				System.out.println(r.device + " " + ex.getRequestURI().getPath() + ": cannot decrypt (" + e.getMessage() + ")");
				reply(ex, 400, "text/plain", bytes("cannot decrypt: " + e.getMessage()));
				return null;
			}
		}
		parseForm(ex.getRequestURI().getRawQuery(), r.form);
		parseForm(new String(body, StandardCharsets.UTF_8), r.form);
		return r;
	}

	private void register(HttpExchange ex, Request r) throws IOException {
		String phone = r.form.get("phone");
		if (phone == null || !phone.matches("\\+?[0-9]{4,15}")) {
			System.out.println(r.device + " register: bad phone number " + phone);
			reply(ex, 400, "text/plain", bytes("bad phone number"));
			return;
		}
		String code = Integer.toString(1000 + random.nextInt(9000));
		synchronized (codes) {
			codes.put(phone, code);
		}
		System.out.println("SMS to " + phone + ": verification code " + code);
		answer(ex, r, null, "OK");
	}

	private void verify(HttpExchange ex, Request r) throws IOException {
		String phone = r.form.get("phone");
		String code = r.form.get("code");
		boolean ok;
		synchronized (codes) {
			ok = phone != null && code != null && code.trim().equals(codes.get(phone));
			if (ok) {
				codes.remove(phone);
			}
		}
		if (!ok) {
			System.out.println("verify " + phone + ": wrong code " + code);
			reply(ex, 403, "text/plain", bytes("wrong code"));
			return;
		}
		String device = "dev-" + phone.replaceAll("[^0-9]", "");
		System.out.println("verify " + phone + ": device id " + device);
		answer(ex, r, null, device);
	}

	private void session(HttpExchange ex, Request r) throws IOException {
		Map<String, String> f = new TreeMap<String, String>(r.form);
		String page = f.remove("page");
		String action = f.remove("action");
		f.remove("jm_timestamp");
		StringBuilder log = new StringBuilder(r.device).append(" page=").append(page == null ? "" : page)
				.append(" action=").append(action);
		for (Map.Entry<String, String> e : f.entrySet()) {
			log.append(' ').append(e.getKey()).append('=').append(e.getValue().replace("\n", "\\n"));
		}
		System.out.println(log);
		String target = "open".equals(action) ? r.form.get("item") : r.form.get("state");
		Flow.Page p = flow.answer(r.device, page, action, target);
		if (p == null) {
			System.out.println(r.device + " -> exit");
			answer(ex, r, "exit", "");
		} else {
			System.out.println(r.device + " -> " + p.type + " " + p.id);
			answer(ex, r, p.type, p.body);
		}
	}

	private void message(HttpExchange ex, Request r) throws IOException {
		String msg;
		synchronized (messages) {
			msg = messages.poll();
		}
		if (msg == null) {
			reply(ex, 204, null, new byte[0]);
		} else {
			System.out.println(r.device + " message delivered: " + msg);
			answer(ex, r, null, msg);
		}
	}

	private void image(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), q);
		int w = size(q.get("w"), 50);
		int h = size(q.get("h"), 50);
		System.out.println("image id=" + q.get("id") + " " + w + "x" + h);
		reply(ex, 200, "image/png", Placeholders.png(w, h));
	}

	private void media(HttpExchange ex, String name) throws IOException {
		File file = new File(mediaDir, name);
		if (name.length() == 0 || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
			System.out.println("media " + name + ": not found");
			reply(ex, 404, "text/plain", bytes("no such media: " + name));
			return;
		}
		String type = "application/octet-stream";
		for (int i = 0; i < TYPES.length; i += 2) {
			if (name.toLowerCase().endsWith(TYPES[i])) {
				type = TYPES[i + 1];
			}
		}
		System.out.println("media " + name + " (" + type + ")");
		byte[] data = Files.readAllBytes(file.toPath());
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.getResponseHeaders().set("Content-Length", Integer.toString(data.length));
			ex.sendResponseHeaders(200, -1);
		} else {
			reply(ex, 200, type, data);
		}
	}

	/** multipart/form-data: prints the form fields, stores the file part, answers its stored name. */
	private void upload(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = ct.indexOf("boundary=");
		if (b < 0) {
			reply(ex, 400, "text/plain", bytes("not multipart/form-data"));
			return;
		}
		byte[] delim = ("\r\n--" + ct.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		StringBuilder log = new StringBuilder("upload");
		String stored = null;
		// a CRLF in front, so that every delimiter reads CRLF--boundary
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		body = all;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || hdrEnd < 0 || hdrEnd > next) {
				break;
			}
			String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
			byte[] content = new byte[next - hdrEnd - 4];
			System.arraycopy(body, hdrEnd + 4, content, 0, content.length);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName == null) {
				log.append(' ').append(name).append('=').append(new String(content, StandardCharsets.UTF_8));
			} else {
				stored = fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
				if (stored.length() == 0 || stored.startsWith(".")) {
					stored = System.currentTimeMillis() + ".bin";
				}
				Files.write(new File(uploadDir, stored).toPath(), content);
				log.append(' ').append(name).append("=<file ").append(stored).append(", ").append(content.length).append(" bytes>");
			}
			pos = next;
		}
		if (stored == null) {
			System.out.println(log + ": no file part");
			reply(ex, 400, "text/plain", bytes("no file part"));
			return;
		}
		System.out.println(log + " -> stored " + new File(uploadDir, stored));
		reply(ex, 200, "text/plain", bytes(stored));
	}

	/**
	 * Answers 200 with the text, encrypted with the request's key index when the request carried one (the headers
	 * HttpClient reads: X-JMango-Len = length before padding, X-JMango-Ki = key index), and the screen type in
	 * x-jmango-responsetype when given.
	 */
	private void answer(HttpExchange ex, Request r, String type, String text) throws IOException {
		byte[] data = bytes(text);
		String contentType = "text/plain; charset=utf-8";
		if (type != null) {
			ex.getResponseHeaders().set("x-jmango-responsetype", type);
		}
		if (r.ki >= 0 && data.length > 0) {
			int ki = keys.getKey(r.ki) != null ? r.ki : cipher.pickKeyIndex();
			try {
				EncodedPayload p = cipher.encryptResponse(data, ki);
				data = p.getData();
				ex.getResponseHeaders().set("X-JMango-Len", Integer.toString(p.getLength()));
				ex.getResponseHeaders().set("X-JMango-Ki", Integer.toString(ki));
				contentType = "application/octet-stream";
			} catch (CryptoException e) {
				throw new IOException("cannot encrypt: " + e.getMessage());
			}
			if (corrupt) {
				corrupt = false;
				data[0] ^= 0x01;
				System.out.println(r.device + ": this response is corrupted (one flipped byte)");
			}
		}
		reply(ex, 200, contentType, data);
	}

	private static void reply(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
		if (contentType != null) {
			ex.getResponseHeaders().set("Content-Type", contentType);
		}
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	private static void parseForm(String s, Map<String, String> form) throws UnsupportedEncodingException {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			if (key.length() > 0) {
				form.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	private static String attribute(String headers, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int start) {
		outer: for (int i = start; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static int intHeader(HttpExchange ex, String name) {
		try {
			return Integer.parseInt(ex.getRequestHeaders().getFirst(name).trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static int size(String s, int def) {
		try {
			return Math.max(1, Math.min(1024, Integer.parseInt(s.trim())));
		} catch (Exception e) {
			return def;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
