/*
 * Stand-in for GridLayout (LWUIT's com.sun.lwuit.layouts.GridLayout) of the UI toolkit bundled
 * (obfuscated) with the app, an LWUIT-like library that can't be had: com.c.a.e.d. Equal cells, row by
 * row; more rows are added when the children don't fit.
 */
package com.c.a.e;

public class d extends e {

	private final int rows;
	private final int columns;

	/** GridLayout(rows, columns) */
	public d(int rows, int columns) {
		this.rows = Math.max(1, rows);
		this.columns = Math.max(1, columns);
	}

	private int rows(int n) {
		return Math.max(rows, (n + columns - 1) / columns);
	}

	public void layout(int width, int height, int[] pw, int[] ph, Object[] cons, int[] x, int[] y, int[] w, int[] h) {
		int r = rows(pw.length);
		int cellW = width / columns, cellH = height / r;
		for (int i = 0; i < pw.length; i++) {
			x[i] = (i % columns) * cellW;
			y[i] = (i / columns) * cellH;
			w[i] = cellW;
			h[i] = cellH;
		}
	}

	public void preferredSize(int[] pw, int[] ph, Object[] cons, int availableWidth, int[] out) {
		out[0] = columns * max(pw);
		out[1] = rows(pw.length) * max(ph);
	}
}
