/*
 * Stand-in for LookAndFeel (LWUIT's com.sun.lwuit.plaf.LookAndFeel) of the UI toolkit bundled
 * (obfuscated) with the app, an LWUIT-like library that can't be had (no obfuscated name in the files;
 * com.c.a.g.b here). Holds the check box images and whether scroll bars show.
 */
package com.c.a.g;

import com.c.a.h_2;
import com.c.a.t;

public class b {

	private t checked;
	private t unchecked;
	private boolean scrollVisible = true;

	b() {
	}

	/** isScrollVisible(Component): scroll bars show for components */
	public boolean isScrollbarVisible(h_2 c) {
		return scrollVisible && c != null;
	}

	/** setCheckBoxImages(checked, unchecked) */
	public void a(t checked, t unchecked) {
		this.checked = checked;
		this.unchecked = unchecked;
	}

	/** the check box image of the state, null when none was set (check boxes then draw a box) */
	public t getCheckBoxImage(boolean selected) {
		return selected ? checked : unchecked;
	}
}
