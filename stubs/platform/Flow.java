// Stands in for the platform server's page flow: the pages it sends to the phones, read from a plain text file.
package platform;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The flow file: pages separated by lines "=== <type> <page id> [next=<page id>]"; the lines after a
 * separator (page settings, then the data lines) are the page body, sent verbatim. Text before the
 * first separator is ignored. Keeps each phone's history of pages for "back".
 */
final class Flow {

	static final class Page {
		final String type;
		final String id;
		final String next;
		final String body;

		Page(String type, String id, String next, String body) {
			this.type = type;
			this.id = id;
			this.next = next;
			this.body = body;
		}
	}

	private final List<Page> pages = new ArrayList<Page>();

	private final Map<String, List<Integer>> history = new HashMap<String, List<Integer>>();

	static Flow load(File file) throws IOException {
		Flow flow = new Flow();
		String type = null, id = null, next = null;
		List<String> body = new ArrayList<String>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("===")) {
				flow.add(type, id, next, body);
				String[] t = line.substring(3).trim().split("\\s+");
				type = t[0];
				id = t.length > 1 && !t[1].startsWith("next=") ? t[1] : Integer.toString(flow.pages.size());
				next = null;
				for (int i = 1; i < t.length; i++) {
					if (t[i].startsWith("next=")) {
						next = t[i].substring(5);
					}
				}
				body.clear();
			} else if (type != null) {
				body.add(line);
			}
		}
		flow.add(type, id, next, body);
		return flow;
	}

	private void add(String type, String id, String next, List<String> lines) {
		if (type == null) {
			return;
		}
		int n = lines.size();
		while (n > 0 && lines.get(n - 1).trim().length() == 0) {
			n--;
		}
		pages.add(new Page(type, id, next, String.join("\n", lines.subList(0, n))));
	}

	int size() {
		return pages.size();
	}

	private int indexOf(String id) {
		for (int i = 0; id != null && i < pages.size(); i++) {
			if (pages.get(i).id.equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The page that answers a phone's action, or null for "exit" (the session ends).
	 * start: the first page; next (and any other action): the page's next= page, else the following
	 * one; back: the previous page of the phone's history; state/open: the page whose id is the
	 * target, else next; exit: null.
	 */
	synchronized Page answer(String device, String left, String action, String target) {
		List<Integer> h = history.get(device);
		if (h == null) {
			h = new ArrayList<Integer>();
			history.put(device, h);
		}
		int cur = indexOf(left);
		if (cur < 0 && !h.isEmpty()) {
			cur = h.get(h.size() - 1).intValue();
		}
		int to;
		if ("start".equals(action)) {
			h.clear();
			to = 0;
		} else if ("exit".equals(action)) {
			to = -1;
		} else if ("back".equals(action)) {
			if (!h.isEmpty()) {
				h.remove(h.size() - 1);
			}
			to = h.isEmpty() ? 0 : h.remove(h.size() - 1).intValue();
		} else {
			to = ("state".equals(action) || "open".equals(action)) ? indexOf(target) : -1;
			if (to < 0) {
				if (cur < 0) {
					to = 0;
				} else if (pages.get(cur).next != null) {
					to = indexOf(pages.get(cur).next);
				} else {
					to = cur + 1;
				}
			}
		}
		if (to < 0 || to >= pages.size()) {
			h.clear();
			return null;
		}
		h.add(Integer.valueOf(to));
		return pages.get(to);
	}
}
