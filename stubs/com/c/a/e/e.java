/*
 * Stand-in for Layout (LWUIT's com.sun.lwuit.layouts.Layout) of the UI toolkit bundled (obfuscated) with
 * the app, an LWUIT-like library that can't be had (no obfuscated name in the files; com.c.a.e.e here).
 * The base of the four layouts. A container (com.c.a.j) hands its children's preferred sizes (margins
 * included) and constraints to it and gets their boxes back, all inside the container's inner box.
 */
package com.c.a.e;

public abstract class e {

	/**
	 * Places n = pw.length children inside a box of width x height (origin 0, 0): pw/ph are their
	 * preferred sizes, cons their constraints (null for none); writes their boxes to x, y, w, h.
	 */
	public abstract void layout(int width, int height, int[] pw, int[] ph, Object[] cons, int[] x, int[] y,
			int[] w, int[] h);

	/** the preferred size of the children together: out[0] width, out[1] height */
	public abstract void preferredSize(int[] pw, int[] ph, Object[] cons, int availableWidth, int[] out);

	/** whether adding a child with the constraint replaces the child that has the same constraint */
	public boolean isExclusive(Object constraint) {
		return false;
	}

	static int sum(int[] v) {
		int s = 0;
		for (int i = 0; i < v.length; i++) s += v[i];
		return s;
	}

	static int max(int[] v) {
		int m = 0;
		for (int i = 0; i < v.length; i++) m = Math.max(m, v[i]);
		return m;
	}
}
