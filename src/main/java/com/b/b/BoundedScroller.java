/*
 * Named wrappers over the superclass calls k and j; scrollToY ignores its argument, and
 * isOverflowing compares D() against y().
 */
package com.b.b;

import com.c.a.w;

public final class BoundedScroller extends w {
	public BoundedScroller() {
		super();
	}
	// always scrolls back to the top
	public void scrollToY(int y) {
		super.k(0);
	}
	public void scrollToX(int x) {
		super.j(x);
	}
	public boolean isOverflowing() {
		if (D() > y()) {
			return true;
		} else {
			return false;
		}
	}
}
