/*
 * Stand-in for Style (LWUIT's com.sun.lwuit.plaf.Style) of the UI toolkit bundled (obfuscated) with the
 * app, an LWUIT-like library that can't be had: com.c.a.g.c. Colours, transparency, padding, margin,
 * font and border of one component. Sides are indexed TOP, BOTTOM, LEFT, RIGHT (the argument order of
 * the four-int setters).
 */
package com.c.a.g;

import com.c.a.k;

public class c {

	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	private int bgColor = 0xffffff;
	private int fgColor = 0x000000;
	private int bgTransparency = 255;
	private final int[] padding = new int[4];
	private final int[] margin = new int[4];
	private k font;
	private a border;

	public c() {
		font = new k(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
				javax.microedition.lcdui.Font.SIZE_MEDIUM);
	}

	/** a copy of the other style */
	public c(c other) {
		bgColor = other.bgColor;
		fgColor = other.fgColor;
		bgTransparency = other.bgTransparency;
		System.arraycopy(other.padding, 0, padding, 0, 4);
		System.arraycopy(other.margin, 0, margin, 0, 4);
		font = other.font;
		border = other.border;
	}

	/** setBorder(Border); null: no border */
	public void a(a b) {
		border = b;
	}

	public void setBorder(a b) {
		a(b);
	}

	public a getBorder() {
		return border;
	}

	/** setBgTransparency(0..255); 0 leaves the background unpainted */
	public void e(int t) {
		bgTransparency = Math.max(0, Math.min(255, t));
	}

	public void setBgTransparency(int t) {
		e(t);
	}

	public int getBgTransparency() {
		return bgTransparency;
	}

	/** getFont() */
	public k d() {
		return font;
	}

	public k getFont() {
		return d();
	}

	public void setFont(k f) {
		if (f != null) font = f;
	}

	/** getBgColor() */
	public int a() {
		return bgColor;
	}

	/** setBgColor(0xRRGGBB) */
	public void a(int color) {
		bgColor = color & 0xffffff;
	}

	/** setFgColor(0xRRGGBB) */
	public void b(int color) {
		fgColor = color & 0xffffff;
	}

	public int getFgColor() {
		return fgColor;
	}

	/** setPadding(top, bottom, left, right) */
	public void a(int top, int bottom, int left, int right) {
		set(padding, top, bottom, left, right);
	}

	/** setMargin(top, bottom, left, right) */
	public void b(int top, int bottom, int left, int right) {
		set(margin, top, bottom, left, right);
	}

	/** padding of the side TOP, BOTTOM, LEFT or RIGHT */
	public int getPadding(int side) {
		return padding[side];
	}

	/** margin of the side TOP, BOTTOM, LEFT or RIGHT */
	public int getMargin(int side) {
		return margin[side];
	}

	private static void set(int[] sides, int top, int bottom, int left, int right) {
		sides[TOP] = top;
		sides[BOTTOM] = bottom;
		sides[LEFT] = left;
		sides[RIGHT] = right;
	}
}
