/*
 * Stand-in for Font (LWUIT's com.sun.lwuit.Font) of the UI toolkit bundled (obfuscated) with the app,
 * an LWUIT-like library that can't be had (no obfuscated name in the files; com.c.a.k here, also named
 * com.toolkit.widget.Font). It wraps a MIDP lcdui Font.
 */
package com.c.a;

import javax.microedition.lcdui.Font;

public class k {

	final Font font;

	/** the MIDP font of the face, style and size (Font.FACE_*, STYLE_*, SIZE_*) */
	public k(int face, int style, int size) {
		font = Font.getFont(face, style, size);
	}

	/** stringWidth(String) */
	public int b(String s) {
		return s == null ? 0 : font.stringWidth(s);
	}

	public int stringWidth(String s) {
		return b(s);
	}

	int height() {
		return font.getHeight();
	}

	int charWidth(char ch) {
		return font.charWidth(ch);
	}
}
