/*
 * Stand-in for FlowLayout (LWUIT's com.sun.lwuit.layouts.FlowLayout) of the UI toolkit bundled
 * (obfuscated) with the app, an LWUIT-like library that can't be had: com.c.a.e.c. Children at their
 * preferred sizes, left to right, wrapping to a new row when the width is used up.
 */
package com.c.a.e;

public class c extends e {

	public c() {
	}

	public void layout(int width, int height, int[] pw, int[] ph, Object[] cons, int[] x, int[] y, int[] w, int[] h) {
		int px = 0, py = 0, rowHeight = 0;
		for (int i = 0; i < pw.length; i++) {
			if (px > 0 && px + pw[i] > width) {
				px = 0;
				py += rowHeight;
				rowHeight = 0;
			}
			x[i] = px;
			y[i] = Math.min(py, height);
			w[i] = Math.min(pw[i], width - px);
			h[i] = Math.min(ph[i], height - y[i]);
			px += pw[i];
			rowHeight = Math.max(rowHeight, ph[i]);
		}
	}

	public void preferredSize(int[] pw, int[] ph, Object[] cons, int availableWidth, int[] out) {
		if (availableWidth <= 0) {
			out[0] = sum(pw);
			out[1] = max(ph);
			return;
		}
		int px = 0, py = 0, rowHeight = 0, widest = 0;
		for (int i = 0; i < pw.length; i++) {
			if (px > 0 && px + pw[i] > availableWidth) {
				px = 0;
				py += rowHeight;
				rowHeight = 0;
			}
			px += pw[i];
			widest = Math.max(widest, px);
			rowHeight = Math.max(rowHeight, ph[i]);
		}
		out[0] = widest;
		out[1] = py + rowHeight;
	}
}
