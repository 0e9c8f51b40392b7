/*
 * Stand-in for Dimension (LWUIT's com.sun.lwuit.geom.Dimension) of the UI toolkit bundled (obfuscated)
 * with the app, an LWUIT-like library that can't be had: com.c.a.c.a. A width and a height.
 */
package com.c.a.c;

public class a {

	private final int width;
	private final int height;

	public a(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
