/*
 * Stand-in for Border (LWUIT's com.sun.lwuit.plaf.Border) of the UI toolkit bundled (obfuscated) with
 * the app, an LWUIT-like library that can't be had: com.c.a.g.a (also named com.ui.kit.style.Border).
 * A plain line border; components paint it inside their bounds (com.c.a.h_2).
 */
package com.c.a.g;

public class a {

	private final int color;
	private final int thickness;

	/** a line border of the colour 0xRRGGBB and the thickness in pixels */
	public a(int color, int thickness) {
		this.color = color;
		this.thickness = thickness;
	}

	public int getColor() {
		return color;
	}

	public int getThickness() {
		return thickness;
	}
}
