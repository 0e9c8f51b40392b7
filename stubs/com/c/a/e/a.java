/*
 * Stand-in for BorderLayout (LWUIT's com.sun.lwuit.layouts.BorderLayout) of the UI toolkit bundled
 * (obfuscated) with the app, an LWUIT-like library that can't be had: com.c.a.e.a (also named
 * com.ui.kit.layouts.BorderLayout). Constraints "North", "South", "East", "West", "Center" (the default);
 * one child per position: a new child at a position replaces the old one.
 */
package com.c.a.e;

public class a extends e {

	private static final String[] POSITIONS = { "North", "South", "West", "East", "Center" };

	public a() {
	}

	private static int position(Object constraint) {
		for (int i = 0; i < 4; i++) {
			if (POSITIONS[i].equals(constraint)) return i;
		}
		return 4;
	}

	public boolean isExclusive(Object constraint) {
		return true;
	}

	public void layout(int width, int height, int[] pw, int[] ph, Object[] cons, int[] x, int[] y, int[] w, int[] h) {
		int[] size = new int[5]; // preferred extent of each position
		int[] index = { -1, -1, -1, -1, -1 };
		for (int i = 0; i < pw.length; i++) {
			int p = position(cons[i]);
			index[p] = i;
			size[p] = p < 2 ? ph[i] : pw[i];
		}
		int north = Math.min(size[0], height);
		int south = Math.min(size[1], height - north);
		int middle = height - north - south;
		int west = Math.min(size[2], width);
		int east = Math.min(size[3], width - west);
		for (int i = 0; i < pw.length; i++) {
			switch (position(cons[i])) {
			case 0:
				set(i, 0, 0, width, north, x, y, w, h);
				break;
			case 1:
				set(i, 0, height - south, width, south, x, y, w, h);
				break;
			case 2:
				set(i, 0, north, west, middle, x, y, w, h);
				break;
			case 3:
				set(i, width - east, north, east, middle, x, y, w, h);
				break;
			default:
				set(i, west, north, width - west - east, middle, x, y, w, h);
			}
		}
	}

	private static void set(int i, int cx, int cy, int cw, int ch, int[] x, int[] y, int[] w, int[] h) {
		x[i] = cx;
		y[i] = cy;
		w[i] = Math.max(0, cw);
		h[i] = Math.max(0, ch);
	}

	public void preferredSize(int[] pw, int[] ph, Object[] cons, int availableWidth, int[] out) {
		int[] sw = new int[5], sh = new int[5];
		for (int i = 0; i < pw.length; i++) {
			int p = position(cons[i]);
			sw[p] = pw[i];
			sh[p] = ph[i];
		}
		out[0] = Math.max(Math.max(sw[0], sw[1]), sw[2] + sw[4] + sw[3]);
		out[1] = sh[0] + sh[1] + Math.max(sh[4], Math.max(sh[2], sh[3]));
	}
}
