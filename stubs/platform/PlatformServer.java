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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Start: java -cp <classes, keys.txt, BouncyCastle> platform.PlatformServer <flow file> [port]
 * Settings (system properties): server.dir (default target/server; uploads in <dir>/uploads, media in
 * <dir>/media), server.lat / server.lon (the remote location), server.corrupt=true (the first encrypted
 * response fails its checksum). Console (stdin): "msg <text>" queues an incoming message, "corrupt"
 * breaks the next encrypted response, "hold" leaves the next message request a minute without an answer,
 * "quit" stops the server.
 */
public final class PlatformServer implements HttpHandler {

	private static final String[] TYPES = { ".wav", "audio/x-wav", ".mp3", "audio/mpeg", ".mid", "audio/midi",
			".3gp", "video/3gpp" };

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
	private volatile boolean hold;
	private HttpServer http;

	private PlatformServer(Flow flow) throws IOException {
		this.flow = flow;
		File dir = new File(System.getProperty("server.dir", "target/server"));
		uploadDir = new File(dir, "uploads");
		mediaDir = new File(dir, "media");
		uploadDir.mkdirs();
		mediaDir.mkdirs();
		File wav = new File(mediaDir, "sample.wav");
		if (!wav.exists()) {
			Files.write(wav.toPath(), toneWav());
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8880;
		Flow flow = Flow.load(new File(args[0]));
		PlatformServer server = new PlatformServer(flow);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server);
		server.http.setExecutor(Executors.newCachedThreadPool());
		server.http.start();
		System.out.println(flow.size() + " pages from " + args[0] + "; media " + server.mediaDir + ", uploads " + server.uploadDir);
		System.out.println("PlatformServer listening on http://127.0.0.1:" + port);
		server.console();
	}

	/** Reads the console commands until "quit" (at the end of the input the server goes on). */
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
			} else if (line.equals("hold")) {
				hold = true;
				System.out.println("the next message request gets no answer for a minute");
			} else if (line.equals("quit")) {
				http.stop(0);
				((ExecutorService) http.getExecutor()).shutdownNow();
				System.out.println("stopped");
				return;
			} else if (line.length() > 0) {
				System.out.println("commands: msg <text> | corrupt | hold | quit");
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

	/** Reads the body and decrypts it when it carries X-JMango-Ki and X-JMango-Len. */
	private Request read(HttpExchange ex) throws IOException, CryptoException {
		Request r = new Request();
		byte[] body = readAll(ex.getRequestBody());
		String id = ex.getRequestHeaders().getFirst("X-JMango-Id");
		r.device = id == null || id.length() == 0 ? "-" : id;
		r.ki = intHeader(ex, "X-JMango-Ki");
		int len = intHeader(ex, "X-JMango-Len");
		if (body.length > 0 && len > 0 && r.ki >= 0) {
			body = cipher.decryptResponse(body, r.ki, len);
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

	private void message(HttpExchange ex, Request r) throws IOException, InterruptedException {
		if (hold) {
			hold = false;
			System.out.println(r.device + " message request held");
			Thread.sleep(60000);
		}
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
		reply(ex, 200, "image/png", png(w, h));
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
		reply(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	/** multipart/form-data: prints the form fields, stores the file part, answers its stored name. */
	private void upload(HttpExchange ex) throws IOException {
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		// one char a byte; a CRLF in front, so that every delimiter reads CRLF--boundary
		String body = "\r\n" + new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
		int b = ct.indexOf("boundary=");
		String[] parts = b < 0 ? new String[0] : body.split(Pattern.quote("\r\n--" + ct.substring(b + 9).replace("\"", "").trim()));
		StringBuilder log = new StringBuilder("upload");
		String stored = null;
		for (int i = 1; i < parts.length; i++) {
			int end = parts[i].indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String headers = parts[i].substring(0, end);
			byte[] content = parts[i].substring(end + 4).getBytes(StandardCharsets.ISO_8859_1);
			String fileName = attribute(headers, "filename");
			if (fileName == null) {
				log.append(' ').append(attribute(headers, "name")).append('=').append(new String(content, StandardCharsets.UTF_8));
			} else {
				stored = fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
				if (stored.length() == 0 || stored.startsWith(".")) {
					stored = System.currentTimeMillis() + ".bin";
				}
				Files.write(new File(uploadDir, stored).toPath(), content);
				log.append(' ').append(attribute(headers, "name")).append("=<file ").append(stored).append(", ").append(content.length).append(" bytes>");
			}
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
		Matcher m = Pattern.compile("(?i)[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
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

	/** A blank light grey PNG of w x h with a thin border. */
	private static byte[] png(int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xDDDDDD));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0x999999));
		g.drawRect(0, 0, w - 1, h - 1);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A 2-second 440 Hz tone: WAV, PCM 8 kHz, 8 bit unsigned, mono. */
	private static byte[] toneWav() {
		int n = 16000;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put(bytes("RIFF")).putInt(36 + n).put(bytes("WAVEfmt ")).putInt(16);
		b.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		b.put(bytes("data")).putInt(n);
		for (int i = 0; i < n; i++) {
			double fade = Math.min(1.0, Math.min(i, n - i) / 400.0);
			b.put((byte) (128 + Math.round(90 * fade * Math.sin(2 * Math.PI * 440 * i / 8000))));
		}
		return b.array();
	}
}
