package com.app.session;

import com.MobileApplication;
import com.app.location.LocationCallback;
import com.app.location.LocationFetcher;
import com.app.location.RemoteLocationFetcher;
import com.app.media.MediaPlayerScreen;
import com.app.net.HttpClient;
import com.app.net.RequestCipher;
import com.app.net.ResponseListener;
import com.app.session.capture.CaptureController;
import com.app.util.KeyBundle;
import com.app.util.StringTable;
import com.app.util.StringUtil;
import com.b.c.RecordStoreHelper;
import com.b.ui.screen.AutoCloseImageView;
import com.b.ui.screen.BaseFormScreen;
import com.b.ui.screen.BranchListForm;
import com.b.ui.screen.DateTimeField;
import com.b.ui.screen.FormScreen;
import com.b.ui.screen.HintScreen;
import com.b.ui.screen.ImageMenuScreen;
import com.b.ui.screen.InputScreen;
import com.b.ui.screen.MultiSelectScreen;
import com.b.ui.screen.QrCodeScreen;
import com.b.ui.screen.QrPageScreen;
import com.b.ui.screen.TableScreen;
import com.b.ui.screen.ThumbnailGrid;
import com.b.ui.screen.TimedImageView;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The session: asks the server (JmSessionUrl) for pages, shows them and sends back what the user did.
 *
 * Request (form, encrypted): page=<id of the page left>, action=start|next|back|exit|state|open|hint|error,
 * state=<n> (state, open), item=<n> (open: the opened item's target), error=<code> (error), and the
 * values stored since the last request: v.<key>=<text> (setValue; key = "<page id>." + field key) and
 * a.<name>=<value> (setAttribute, a choice; lists joined with ","); a cleared value is sent empty.
 * Dates are sent as dd/mm/yyyy HH:MM.
 *
 * Response: header x-jmango-responsetype = the page type; body = UTF-8 lines. Line 1: page settings,
 * ";"-separated key=value: id=<page id>; back=0|1 (Back command); exit=0|1 (Exit command);
 * logo=<image id>; branches=<label>:<state>,... (branch commands); back_button, exit_button,
 * next_button=<bg hex>/<fg hex> (soft key colours); hint=1 (hint page: Hint command); busy=1 (hint and
 * text pages: loading icon). The following lines (the data, one element a line) by page type:
 *   hint, form, text  title; then the text (all further lines)
 *   input         description; key; keyboard (0 any, 1 e-mail, 2 numeric, 3 phone, 4 URL, 5 decimal,
 *                 9 numeric password); min length; max length (0 = no limit)
 *   imagemenu, multiselect  key; description; items "text[,value[,image id]]"
 *   branch        group id; key; description; branches "id,state[,image id]"
 *   date          title; key; 6 date | 7 date and time | 8 time; required 0|1
 *   qrpage        title; 1 (focusable entries) or 0; entries "<type>~<value>": 1~<image id>, 2~<text>,
 *                 3~key~label~type~required~max length (type: keyboard, or 6/7/8 date/time),
 *                 4~key~label~choice~choice..., a choice "label[,value]"
 *   table         description; number of columns; header "h1~h2~..."; rows "c1~c2~...[~target]"
 *   thumbs        key; title; columns; tiles "caption~target~image id"
 *   timedimage    title; image id; seconds shown (0 = until Next)
 *   autoimage     title; image id (closes after 5 seconds)
 *   qrcode        title; then the text to encode (all further lines)
 *   media         title; media URL; error code (sent as action=error when it can't be played)
 *   capture       title; file name (its extension picks the picture format): the picture is uploaded to
 *                 JmUploadFileUrl (form fields page, device); the upload's answer is sent as action=next,
 *                 a.<title>=<answer>
 *   gps           value name; description; error code: the fix is sent as action=next, v.<name>=lat,lon;
 *                 no fix: action=error, error=<error code>
 *   remotelocation value name; label; error code: the position from JmLocationUrl, sent like gps
 *   exit          (no body) the session ends
 * An image id is an id for JmImageUrl?id=..&w=..&h=.. or a full http URL. Picking a branch, a table
 * row or a tile sends action=open with state=item=<target> (and a.<key>=<value> for branch and tile).
 */
public final class AppConfig implements SessionListener, ResponseListener, LocationCallback {

	IncomingMessageHandler messageHandler;

	int state;

	private final MobileApplication app;

	private final HttpClient client;

	private final RecordStoreHelper images = new RecordStoreHelper("images");

	/** what the screens stored, read back by them */
	private final Hashtable store = new Hashtable();

	/** the v.* and a.* fields of the next request */
	private final Hashtable pending = new Hashtable();

	private Hashtable settings = new Hashtable();

	private final Hashtable branches = new Hashtable();

	private final Hashtable skin = new Hashtable();

	private String pageId = "";

	private String responseType = "";

	private Integer nextState;

	private boolean started;

	private com.c.a.q current;

	private LocationFetcher locator;

	public AppConfig(MobileApplication app) {
		this.app = app;
		this.client = newClient();
	}

	public final void start() {
		state = 1;
		messageHandler = new IncomingMessageHandler(this);
		send("start", null, 0);
	}

	/** Closes the session at once (the MIDlet is destroyed). */
	public final void shutdown() {
		if (state != 0) {
			new ShutdownTask(this).run();
		}
	}

	HttpClient newClient() {
		HttpClient c = new HttpClient(app);
		try {
			c.setCrypto(new RequestCipher(new KeyBundle(), app.getProperty("JmDeviceId"), app.getProperty("MIDlet-Version")));
		} catch (IOException e) {
			com.c.a.h.c.a("no keys: " + e.getMessage());
		}
		return c;
	}

	static HttpClient getUploader(AppConfig session) {
		return session.client;
	}

	static MobileApplication getObserver(AppConfig session) {
		return session.app;
	}

	void releaseResources() {
		if (current instanceof MediaPlayerScreen) {
			((MediaPlayerScreen) current).release();
		}
		if (locator != null) {
			locator.stop();
			locator = null;
		}
		current = null;
		store.clear();
		pending.clear();
		branches.clear();
	}

	private void send(String action, String param, int value) {
		if (state == 0) {
			return;
		}
		Hashtable form = new Hashtable();
		form.put("page", pageId);
		form.put("action", started ? action : "start");
		if (param != null) {
			form.put(param, Integer.toString(value));
			if (action.equals("open")) {
				form.put("item", Integer.toString(value));
			}
		}
		synchronized (pending) {
			Enumeration keys = pending.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				form.put(key, pending.get(key));
			}
			pending.clear();
		}
		if (!client.start(getParameter("JmSessionUrl"), form, this, form, true)) {
			keepValues(form);
		}
	}

	/** puts the values of a request that was not sent back for the next one */
	private void keepValues(Object request) {
		if (!(request instanceof Hashtable)) {
			return;
		}
		Hashtable form = (Hashtable) request;
		synchronized (pending) {
			Enumeration keys = form.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				if ((key.startsWith("v.") || key.startsWith("a.")) && !pending.containsKey(key)) {
					pending.put(key, form.get(key));
				}
			}
		}
	}

	private void record(String prefix, String key, Object value) {
		synchronized (pending) {
			if (value == null) {
				store.remove(key);
				pending.put(prefix + key, "");
			} else {
				store.put(key, value);
				pending.put(prefix + key, text(value));
			}
		}
	}

	private static String text(Object value) {
		if (value instanceof Vector) {
			StringBuffer sb = new StringBuffer();
			Vector v = (Vector) value;
			for (int i = 0; i < v.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(v.elementAt(i));
			}
			return sb.toString();
		}
		if (value instanceof Date) {
			Calendar c = Calendar.getInstance();
			c.setTime((Date) value);
			return two(c.get(Calendar.DAY_OF_MONTH)) + "/" + two(c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR)
					+ " " + two(c.get(Calendar.HOUR_OF_DAY)) + ":" + two(c.get(Calendar.MINUTE));
		}
		return value.toString();
	}

	private static String two(int n) {
		return n < 10 ? "0" + n : Integer.toString(n);
	}

	public final String getKeyPrefix() {
		return pageId + ".";
	}

	public final void setValue(String key, Object value) {
		record("v.", key, value);
	}

	public final Object getAttribute(String prefix, String key) {
		return store.get((prefix == null ? "" : prefix) + key);
	}

	public final void setAttribute(String name, Object text, Object value) {
		record("a.", name, value);
	}

	public final boolean canExit() {
		return "1".equals(settings.get("exit"));
	}

	public final boolean canGoBack() {
		return "1".equals(settings.get("back"));
	}

	/** the form fields sent with an upload */
	public final Hashtable getHeaders() {
		Hashtable fields = new Hashtable();
		fields.put("page", pageId);
		fields.put("device", app.getProperty("JmDeviceId"));
		return fields;
	}

	public final String getParameter(String key) {
		return app.getProperty(key);
	}

	/** keeps a downloaded image in the record store */
	public final void saveImage(String key, byte[] data) {
		if (key == null || data == null) {
			return;
		}
		int id = images.findId(key);
		if (id >= 0) {
			images.writeBytes(id, data);
		} else {
			images.addEntry(key, data, 0, data.length, null);
		}
	}

	public final com.c.a.t loadImage(String key) {
		byte[] data = key == null ? null : images.readBytesByKey(key);
		if (data == null) {
			return null;
		}
		try {
			return com.c.a.t.a(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	/** the user picked a branch, a table row or a tile: go to its target */
	public final void openItem(int group, String key, String value, int target) {
		if (key != null) {
			setAttribute(key, value, value);
		}
		send("open", "state", target);
	}

	public final void onStateChanged(int state) {
		if (state == -5) {
			send("hint", null, 0);
		} else {
			nextState = new Integer(state);
		}
	}

	public final void onNext(Object data, Object text, String title) {
		if (data != null) {
			setAttribute(title == null ? "upload" : title, text, data);
		}
		if (nextState != null) {
			int branchState = nextState.intValue();
			nextState = null;
			send("state", "state", branchState);
		} else {
			send("next", null, 0);
		}
	}

	public final void onBack() {
		send("back", null, 0);
	}

	public final void onExit() {
		send("exit", null, 0);
	}

	public final Hashtable getBranches() {
		return branches;
	}

	public final Hashtable getSkinSettings() {
		return skin;
	}

	public final void setResponseType(String type) {
		responseType = type;
	}

	/** the media of the page could not be played */
	public final void reportError(int errorCode) {
		send("error", "error", errorCode);
	}

	public final void onLocation(String name, String desc, Double longitude, Double latitude) {
		locator = null;
		setValue(name, latitude + "," + longitude);
		send("next", null, 0);
	}

	public final void onError(String message, int errorCode) {
		locator = null;
		com.c.a.l.show(StringTable.get(805), message, StringTable.get(10008), null);
		reportError(errorCode);
	}

	/** the request failed: its values are kept for the next one, the page stays */
	public final void onError(String errorMsg, Object userData) {
		keepValues(userData);
		com.c.a.l.show(StringTable.get(805), errorMsg, StringTable.get(10008), null);
		if (!started) {
			HintScreen screen = new HintScreen(this, placeholder(), false);
			screen.open(StringTable.get(805), errorMsg, true);
			show(screen);
		}
	}

	public final void onResponse(byte[] data, String errorType, Object userData) {
		if (data == null) {
			return;
		}
		String body;
		try {
			body = new String(data, "UTF-8");
		} catch (IOException e) {
			body = new String(data);
		}
		Vector lines = StringUtil.split(body, "\n");
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			if (line.endsWith("\r")) {
				lines.setElementAt(line.substring(0, line.length() - 1), i);
			}
		}
		started = true;
		if (responseType.equals("exit")) {
			new Thread(new ShutdownTask(this)).start();
			return;
		}
		readSettings((String) lines.elementAt(0));
		lines.removeElementAt(0);
		if (current instanceof MediaPlayerScreen) {
			((MediaPlayerScreen) current).release();
		}
		showPage(responseType, lines);
	}

	private void readSettings(String line) {
		Hashtable pageSettings = new Hashtable();
		branches.clear();
		skin.clear();
		Vector parts = StringUtil.split(line, ";");
		for (int i = 0; i < parts.size(); i++) {
			String part = (String) parts.elementAt(i);
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			pageSettings.put(key, value);
			try {
				if (key.equals("branches")) {
					Vector branches = StringUtil.split(value, ",");
					for (int j = 0; j < branches.size(); j++) {
						String branch = (String) branches.elementAt(j);
						int colon = branch.lastIndexOf(':');
						this.branches.put("jm_tmp_" + branch.substring(0, colon).trim(), new Integer(Integer.parseInt(branch.substring(colon + 1).trim())));
					}
				} else if (key.endsWith("_button")) {
					int slash = value.indexOf('/');
					com.c.a.g.c style = new com.c.a.g.c();
					style.a(Integer.parseInt(value.substring(0, slash), 16));
					style.b(Integer.parseInt(value.substring(slash + 1), 16));
					skin.put(key, style);
				} else if (key.equals("logo")) {
					skin.put(key, value);
				}
			} catch (RuntimeException e) {
				com.c.a.h.c.a("bad page setting " + part);
			}
		}
		settings = pageSettings;
		pageId = pageSettings.get("id") == null ? "" : (String) pageSettings.get("id");
	}

	private void showPage(String type, Vector lines) {
		if (type.equals("hint")) {
			HintScreen s = new HintScreen(this, placeholder(), "1".equals(settings.get("hint")));
			s.open(line(lines, 0), rest(lines, 1), !"1".equals(settings.get("busy")));
			show(s);
		} else if (type.equals("form")) {
			FormScreen s = new FormScreen(this, placeholder());
			s.open(line(lines, 0), rest(lines, 1), false);
			show(s);
		} else if (type.equals("text")) {
			BaseFormScreen s = new BaseFormScreen(this, placeholder());
			s.open(line(lines, 0), rest(lines, 1), !"1".equals(settings.get("busy")));
			show(s);
		} else if (type.equals("input")) {
			InputScreen s = new InputScreen(this);
			s.buildContent();
			s.openInput(line(lines, 0), line(lines, 1), number(lines, 2, 0), number(lines, 3, 0), number(lines, 4, 0));
			show(s);
		} else if (type.equals("imagemenu")) {
			ImageMenuScreen s = new ImageMenuScreen(this);
			s.setMenuData(lines);
			show(s);
		} else if (type.equals("multiselect")) {
			MultiSelectScreen s = new MultiSelectScreen(this);
			s.open(lines);
			show(s);
		} else if (type.equals("branch")) {
			BranchListForm s = new BranchListForm(this);
			s.setGroupId(number(lines, 0, 0));
			if (lines.size() > 0) {
				lines.removeElementAt(0);
			}
			s.loadBranchList(lines);
			show(s);
		} else if (type.equals("date")) {
			DateTimeField s = new DateTimeField(this);
			s.showFields(number(lines, 2, 6));
			s.loadDateValue(line(lines, 0), line(lines, 1), number(lines, 3, 0) > 0);
			show(s);
		} else if (type.equals("qrpage")) {
			int n = Math.max(lines.size() - 2, 0);
			String[] types = new String[n];
			Object[] values = new Object[n];
			String[] ids = new String[n];
			String[] keys = new String[n];
			for (int i = 0; i < n; i++) {
				String entry = line(lines, i + 2);
				int c = entry.indexOf('~');
				types[i] = c < 0 ? entry.trim() : entry.substring(0, c).trim();
				values[i] = c < 0 ? "" : entry.substring(c + 1);
				if (types[i].equals("1")) {
					ids[i] = ((String) values[i]).trim();
					keys[i] = "jm_qrpage_" + ids[i];
					values[i] = loadImage(keys[i]);
				}
			}
			QrPageScreen s = new QrPageScreen(this, placeholder());
			s.setContent(line(lines, 0), n, types, values, number(lines, 1, 0) == 1, ids, keys);
			show(s);
		} else if (type.equals("table")) {
			TableScreen s = new TableScreen(this);
			s.setTableData(lines);
			show(s);
		} else if (type.equals("thumbs")) {
			int n = Math.max(lines.size() - 3, 0);
			com.c.a.t[] tiles = new com.c.a.t[n];
			String[] names = new String[n];
			int[] targets = new int[n];
			String[] urls = new String[n];
			String[] keys = new String[n];
			for (int i = 0; i < n; i++) {
				Vector fields = StringUtil.split(line(lines, i + 3), "~");
				names[i] = line(fields, 0);
				targets[i] = number(fields, 1, 0);
				urls[i] = line(fields, 2).trim();
				keys[i] = "jm_thumb_" + urls[i];
				tiles[i] = loadImage(keys[i]);
			}
			ThumbnailGrid s = new ThumbnailGrid(this, placeholder());
			s.loadThumbnails(line(lines, 0), line(lines, 1), Math.max(number(lines, 2, 3), 1), tiles, names, targets, urls, keys);
			show(s);
		} else if (type.equals("timedimage")) {
			String key = "jm_timed_" + line(lines, 1).trim();
			TimedImageView s = new TimedImageView(this, placeholder());
			s.showImage(loadImage(key), line(lines, 0), line(lines, 1).trim(), key, number(lines, 2, 0));
			show(s);
		} else if (type.equals("autoimage")) {
			String key = "jm_auto_" + line(lines, 1).trim();
			AutoCloseImageView s = new AutoCloseImageView(this, placeholder());
			s.showImage(loadImage(key), line(lines, 0), line(lines, 1).trim(), key);
			show(s);
		} else if (type.equals("qrcode")) {
			QrCodeScreen s = new QrCodeScreen(this, placeholder());
			s.showQrCode(rest(lines, 1), line(lines, 0));
			show(s);
		} else if (type.equals("media")) {
			MediaPlayerScreen s = new MediaPlayerScreen(this, placeholder());
			s.setErrorCode(number(lines, 2, 0));
			s.load(line(lines, 1).trim(), line(lines, 0));
			show(s);
		} else if (type.equals("capture")) {
			current = null;
			new CaptureController(this, new HintScreen(this, placeholder(), false)).start(line(lines, 0), line(lines, 1).trim());
		} else if (type.equals("gps")) {
			busy(line(lines, 1));
			locator = new LocationFetcher(this, line(lines, 0), line(lines, 1), number(lines, 2, 0));
			locator.start();
		} else if (type.equals("remotelocation")) {
			busy(line(lines, 1));
			new RemoteLocationFetcher(this, newClient(), getParameter("JmLocationUrl"), line(lines, 0), line(lines, 1), number(lines, 2, 0)).start();
		} else {
			com.c.a.l.show(StringTable.get(805), "Unknown page type " + type, StringTable.get(10008), null);
		}
	}

	private void busy(String title) {
		HintScreen s = new HintScreen(this, placeholder(), false);
		s.open(title, "", false);
		show(s);
	}

	private void show(com.c.a.q screen) {
		current = screen;
		screen.show();
	}

	private static com.c.a.t placeholder() {
		return com.c.a.t.a(32, 32, 0xdddddd);
	}

	private static String line(Vector lines, int i) {
		return i < lines.size() ? (String) lines.elementAt(i) : "";
	}

	/** the lines from i on, as one text */
	private static String rest(Vector lines, int i) {
		StringBuffer sb = new StringBuffer();
		for (; i < lines.size(); i++) {
			sb.append((String) lines.elementAt(i));
			if (i < lines.size() - 1) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	private static int number(Vector lines, int i, int otherwise) {
		try {
			return Integer.parseInt(line(lines, i).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
