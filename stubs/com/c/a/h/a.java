/*
 * Stand-in for Resources of the UI toolkit bundled (obfuscated) with the app, an LWUIT-like library
 * that can't be had (no obfuscated name in the files; com.c.a.h.a here). A theme's images: image
 * "<name>" is the class path resource "/<name>.png".
 */
package com.c.a.h;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class a {

	private static final Hashtable themes = new Hashtable();
	private final Hashtable images = new Hashtable();

	private a() {
	}

	/** open(name): the theme of that name (one per name) */
	public static synchronized a a(String name) throws IOException {
		a theme = (a) themes.get(name);
		if (theme == null) {
			theme = new a();
			themes.put(name, theme);
		}
		return theme;
	}

	/** getImage(name): null when there is no such image */
	public synchronized com.c.a.t b(String name) {
		com.c.a.t image = (com.c.a.t) images.get(name);
		if (image != null) return image;
		try {
			byte[] data = read("/" + name + ".png");
			if (data == null) return null;
			image = com.c.a.t.a(data, 0, data.length);
		} catch (IOException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
		images.put(name, image);
		return image;
	}

	private static byte[] read(String path) throws IOException {
		InputStream in = a.class.getResourceAsStream(path);
		if (in == null) return null;
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
