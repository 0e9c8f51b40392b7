/*
 * Stand-in for CheckBox (LWUIT's com.sun.lwuit.CheckBox) of the UI toolkit bundled (obfuscated) with
 * the app, an LWUIT-like library that can't be had: com.c.a.c_2. A button whose selection toggles on
 * each press; the mark is the look and feel's check box image of the state, else a drawn box.
 */
package com.c.a;

public class c_2 extends a_2 {

	public c_2(String text) {
		super("CheckBox", text, null);
	}

	/** setSelected(boolean) */
	public void b_(boolean b) {
		selected = b;
		W();
	}

	void fireActionEvent() {
		b_(!selected);
		super.fireActionEvent();
	}

	private static t image(boolean selected) {
		return com.c.a.g.d.a().b().getCheckBoxImage(selected);
	}

	int markSize() {
		t i = image(selected);
		return i != null ? Math.max(i.b(), i.n_()) : Z().d().height() * 2 / 3;
	}

	void paintMark(s g, int x, int y, int size) {
		t i = image(selected);
		if (i != null) {
			g.a(i, x + (size - i.b()) / 2, y + (size - i.n_()) / 2);
			return;
		}
		g.a(0x606060);
		g.drawRect(x, y, size - 1, size - 1);
		if (selected) {
			g.a(0x000000);
			g.d(x + 3, y + 3, size - 6, size - 6);
		}
	}
}
