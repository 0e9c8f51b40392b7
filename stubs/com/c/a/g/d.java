/*
 * Stand-in for UIManager (LWUIT's com.sun.lwuit.plaf.UIManager) of the UI toolkit bundled (obfuscated)
 * with the app, an LWUIT-like library that can't be had: com.c.a.g.d (also named
 * com.toolkit.widget.style.Theme). Holds the theme: a style per component id and the look and feel.
 */
package com.c.a.g;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

import com.c.a.k;

public class d {

	private static d instance;

	private final Hashtable styles = new Hashtable();
	private final b lookAndFeel = new b();

	private d() {
		k plain = new k(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		k bold = new k(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		a line = new a(0x808080, 1);
		define("Component", 0xffffff, 0x000000, 0, 0, 0, plain, null);
		define("Container", 0xffffff, 0x000000, 0, 0, 0, plain, null);
		define("ContentPane", 0xffffff, 0x000000, 255, 1, 0, plain, null);
		define("Form", 0xffffff, 0x000000, 255, 0, 0, plain, null);
		define("Title", 0x2a4b7c, 0xffffff, 255, 2, 0, bold, null);
		define("SoftBar", 0x333333, 0xffffff, 255, 0, 0, plain, null);
		define("SoftButton", 0x333333, 0xffffff, 255, 2, 0, bold, null);
		define("Menu", 0xf0f0f0, 0x000000, 255, 2, 0, plain, line);
		define("Label", 0xffffff, 0x000000, 0, 2, 0, plain, null);
		define("Button", 0xe8e8e8, 0x000000, 255, 2, 1, plain, line);
		define("RadioButton", 0xffffff, 0x000000, 0, 2, 1, plain, null);
		define("CheckBox", 0xffffff, 0x000000, 0, 2, 1, plain, null);
		define("TextArea", 0xffffff, 0x000000, 255, 2, 1, plain, line);
		define("TextField", 0xffffff, 0x000000, 255, 2, 1, plain, line);
		define("List", 0xffffff, 0x000000, 255, 1, 0, plain, null);
		define("ListRenderer", 0xffffff, 0x000000, 0, 1, 0, plain, null);
		define("MediaComponent", 0x000000, 0xffffff, 255, 0, 0, plain, null);
	}

	private c define(String id, int bg, int fg, int transparency, int padding, int margin, k font, a border) {
		c s = new c();
		s.a(bg);
		s.b(fg);
		s.e(transparency);
		s.a(padding, padding, padding, padding);
		s.b(margin, margin, margin, margin);
		s.setFont(font);
		s.a(border);
		styles.put(id, s);
		return s;
	}

	/** getInstance() */
	public static synchronized d a() {
		if (instance == null) instance = new d();
		return instance;
	}

	public static d getInstance() {
		return a();
	}

	/** getLookAndFeel() */
	public b b() {
		return lookAndFeel;
	}

	public b getLookAndFeel() {
		return b();
	}

	/** getComponentStyle(id): a copy of the theme's style of the id ("Component" for unknown ids) */
	public c a(String id) {
		c s = id != null ? (c) styles.get(id) : null;
		return new c(s != null ? s : (c) styles.get("Component"));
	}
}
