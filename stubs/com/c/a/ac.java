/*
 * Stand-in for RadioButton (LWUIT's com.sun.lwuit.RadioButton) of the UI toolkit bundled (obfuscated)
 * with the app, an LWUIT-like library that can't be had: com.c.a.ac (also named
 * com.toolkit.widget.RadioItem). A button with a round mark; selecting it deselects the radio buttons
 * of the same group (same number) in the same container.
 */
package com.c.a;

public class ac extends a_2 {

	private final int group;

	public ac(String text) {
		this(text, 0);
	}

	/** RadioButton(text, group number) */
	public ac(String text, int group) {
		super("RadioButton", text, null);
		this.group = group;
	}

	/** setSelected(boolean) */
	public void n(boolean b) {
		selected = b;
		if (b && parent != null) {
			for (int i = 0; i < parent.aq(); i++) {
				h_2 c = parent.l(i);
				if (c != this && c instanceof ac && ((ac) c).group == group) ((ac) c).selected = false;
			}
			parent.W();
		}
		W();
	}

	public void setSelected(boolean b) {
		n(b);
	}

	void fireActionEvent() {
		n(true);
		super.fireActionEvent();
	}

	int markSize() {
		return Z().d().height() * 2 / 3;
	}

	void paintMark(s g, int x, int y, int size) {
		g.a(0x606060);
		g.drawArc(x, y, size - 1, size - 1, 0, 360);
		if (selected) {
			g.a(0x000000);
			g.fillArc(x + 3, y + 3, size - 6, size - 6, 0, 360);
		}
	}
}
