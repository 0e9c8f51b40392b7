/*
 * Stand-in for BoxLayout (LWUIT's com.sun.lwuit.layouts.BoxLayout) of the UI toolkit bundled
 * (obfuscated) with the app, an LWUIT-like library that can't be had: com.c.a.e.b (also named
 * com.toolkit.widget.layout.Layout). Axis 1 (X_AXIS): a row of children at their preferred widths, as
 * high as the box; axis 2 (Y_AXIS): a column at their preferred heights, as wide as the box.
 */
package com.c.a.e;

public class b extends e {

	private final int axis;

	/** BoxLayout(axis): 1 = X_AXIS, 2 = Y_AXIS */
	public b(int axis) {
		this.axis = axis;
	}

	public void layout(int width, int height, int[] pw, int[] ph, Object[] cons, int[] x, int[] y, int[] w, int[] h) {
		int pos = 0;
		for (int i = 0; i < pw.length; i++) {
			if (axis == 1) {
				x[i] = Math.min(pos, width);
				y[i] = 0;
				w[i] = Math.min(pw[i], width - x[i]);
				h[i] = height;
				pos += pw[i];
			} else {
				x[i] = 0;
				y[i] = Math.min(pos, height);
				w[i] = width;
				h[i] = Math.min(ph[i], height - y[i]);
				pos += ph[i];
			}
		}
	}

	public void preferredSize(int[] pw, int[] ph, Object[] cons, int availableWidth, int[] out) {
		out[0] = axis == 1 ? sum(pw) : max(pw);
		out[1] = axis == 1 ? max(ph) : sum(ph);
	}
}
