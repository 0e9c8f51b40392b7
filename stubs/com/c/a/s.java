/*
 * Stand-in for Graphics (LWUIT's com.sun.lwuit.Graphics) of the UI toolkit bundled (obfuscated) with
 * the app, an LWUIT-like library that can't be had: com.c.a.s. It wraps a MIDP lcdui Graphics; the
 * package-private helpers are what the toolkit's own components draw with.
 */
package com.c.a;

import javax.microedition.lcdui.Graphics;

public class s {

	private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;

	final Graphics g;

	s(Graphics g) {
		this.g = g;
	}

	/** drawImage(Image, x, y): top left corner at x, y */
	public void a(t image, int x, int y) {
		if (image != null && image.image != null) g.drawImage(image.image, x, y, TOP_LEFT);
	}

	/** setColor(0xRRGGBB) */
	public void a(int color) {
		g.setColor(color);
	}

	/** fillRect(x, y, w, h) */
	public void d(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	void fillArc(int x, int y, int w, int h, int start, int arc) {
		g.fillArc(x, y, w, h, start, arc);
	}

	void drawArc(int x, int y, int w, int h, int start, int arc) {
		g.drawArc(x, y, w, h, start, arc);
	}

	/** draws the string with its top left corner at x, y in the current font */
	void drawString(String str, int x, int y) {
		if (str != null) g.drawString(str, x, y, TOP_LEFT);
	}

	void setFont(k f) {
		if (f != null) g.setFont(f.font);
	}

	/** intersects the clip with the rectangle */
	void clipRect(int x, int y, int w, int h) {
		g.clipRect(x, y, w, h);
	}

	void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	int getClipX() {
		return g.getClipX();
	}

	int getClipY() {
		return g.getClipY();
	}

	int getClipWidth() {
		return g.getClipWidth();
	}

	int getClipHeight() {
		return g.getClipHeight();
	}

	void translate(int x, int y) {
		g.translate(x, y);
	}
}
