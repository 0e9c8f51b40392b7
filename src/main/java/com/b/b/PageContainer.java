/*
 * A j whose constructor calls Z().b(0,0,0,0) and d(false), with named wrappers for k and j.
 */
package com.b.b;

import com.c.a.j;

public final class PageContainer extends j {
	public PageContainer() {
		super();
		this.Z().b(0,0,0,0);
		this.d(false);
	}
	public void scrollToY(int y) {
		super.k(y);
	}
	public void scrollToX(int x) {
		super.j(x);
	}	
}
