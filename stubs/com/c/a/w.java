/*
 * Stand-in for List (LWUIT's com.sun.lwuit.List) of the UI toolkit bundled (obfuscated) with the app, an
 * LWUIT-like library that can't be had: com.c.a.w. The items of its model, one row each, painted by the
 * renderer's component; UP/DOWN (or a tap) move the selection, and the list scrolls to keep it in view
 * (scrollX moves the rows sideways).
 */
package com.c.a;

import javax.microedition.lcdui.Canvas;

public class w extends h_2 {

	private com.c.a.f.a model = new com.c.a.f.a();
	private com.c.a.f.b renderer;
	private v plain;
	private int selected;
	private boolean keyUsed;
	private int lastY;

	public w() {
		super("List");
		d(true);
	}

	/** setListCellRenderer(ListCellRenderer) */
	public void setRenderer(com.c.a.f.b r) {
		renderer = r;
		invalidate();
		W();
	}

	/** setModel(ListModel) */
	public void setModel(com.c.a.f.a m) {
		model = m != null ? m : new com.c.a.f.a();
		selected = 0;
		scrollY = 0;
		invalidate();
		W();
	}

	/** addItem(Object) */
	public void addItem(Object item) {
		model.addElement(item);
		invalidate();
		W();
	}

	/** getSelectedItem(), null when the list is empty */
	public Object getSelected() {
		return selected < model.size() ? model.elementAt(selected) : null;
	}

	/** setIsScrollVisible(boolean) */
	public void setScrollbarVisible(boolean b) {
		setScrollVisible(b);
	}

	// ---- rows

	/** the renderer's component of row i */
	private h_2 row(int i) {
		Object value = model.elementAt(i);
		boolean sel = i == selected && hasFocus();
		if (renderer != null) return renderer.a(this, value, i, sel);
		if (plain == null) plain = new v("");
		plain.a(value != null ? value.toString() : "");
		return plain;
	}

	private int innerWidth() {
		return y() - inset(com.c.a.g.c.LEFT) - inset(com.c.a.g.c.RIGHT);
	}

	private int innerHeight() {
		return z() - inset(com.c.a.g.c.TOP) - inset(com.c.a.g.c.BOTTOM);
	}

	protected com.c.a.c.a a() {
		int width = 0, height = 0;
		for (int i = 0; i < model.size(); i++) {
			h_2 c = row(i);
			width = Math.max(width, c.D());
			height += c.E();
		}
		return new com.c.a.c.a(width, height);
	}

	/** scrolls so that the selected row shows */
	private void showSelected() {
		int top = 0;
		for (int i = 0; i < selected; i++) top += row(i).E();
		int h = row(selected).E(), view = innerHeight();
		if (top < scrollY) k(top);
		else if (top + h > scrollY + view) k(Math.max(0, top + h - view));
	}

	private void select(int i) {
		if (i < 0 || i >= model.size() || i == selected) return;
		selected = i;
		showSelected();
		W();
	}

	// ---- keys and pointer

	/** keyPressed: UP and DOWN move the selection */
	public void a(int keyCode) {
		int action = m.a().e(keyCode), old = selected;
		if (action == Canvas.UP) select(selected - 1);
		else if (action == Canvas.DOWN) select(selected + 1);
		keyUsed = selected != old;
	}

	boolean handlesKey(int gameAction) {
		return (gameAction == Canvas.UP || gameAction == Canvas.DOWN) && keyUsed;
	}

	void pointerPressed(int x, int y) {
		lastY = y;
		int at = y - absY() - inset(com.c.a.g.c.TOP) + scrollY, top = 0;
		for (int i = 0; i < model.size(); i++) {
			top += row(i).E();
			if (at < top) {
				select(i);
				return;
			}
		}
	}

	/** pointerDragged: scrolls the rows */
	public void a(int x, int y) {
		k(Math.max(0, Math.min(scrollY + lastY - y, E() - z())));
		lastY = y;
	}

	// ---- painting

	public void a(s g) {
		int x = u() + inset(com.c.a.g.c.LEFT), y = v() + inset(com.c.a.g.c.TOP);
		int w = innerWidth(), h = innerHeight();
		g.clipRect(x, y, w, h);
		g.translate(x - scrollX, y - scrollY);
		int top = 0;
		for (int i = 0; i < model.size() && top < scrollY + h; i++) {
			h_2 c = row(i);
			int rh = c.E();
			if (top + rh > scrollY) {
				int rw = Math.max(w, c.D());
				c.setBounds(0, top, rw, rh);
				if (c instanceof j) ((j) c).doLayout();
				c.paintComponent(g);
				if (i == selected && hasFocus()) {
					g.a(FOCUS_BORDER_COLOR);
					g.drawRect(0, top, rw - 1, rh - 1);
				}
			}
			top += rh;
		}
		g.translate(scrollX - x, scrollY - y);
		int content = E() - inset(com.c.a.g.c.TOP) - inset(com.c.a.g.c.BOTTOM);
		if (scrollVisible && content > h && h > 0) {
			int barH = Math.max(8, h * h / content);
			int barY = y + (h - barH) * Math.min(scrollY, content - h) / (content - h);
			g.a(0x606060);
			g.d(x + w - 3, barY, 3, barH);
		}
	}
}
