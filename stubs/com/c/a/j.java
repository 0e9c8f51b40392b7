/*
 * Stand-in for Container (LWUIT's com.sun.lwuit.Container) of the UI toolkit bundled (obfuscated) with
 * the app, an LWUIT-like library that can't be had: com.c.a.j (also named com.ui.kit.ItemGroup).
 * Holds children in insertion order, places them with its layout inside its padding, paints them and
 * scrolls them (vertically and/or horizontally when scrollable).
 */
package com.c.a;

import java.util.Vector;

public class j extends h_2 {

	private static final int SCROLLBAR_WIDTH = 3;

	final Vector children = new Vector();
	final Vector constraints = new Vector();
	private com.c.a.e.e layout = new com.c.a.e.c();
	boolean scrollableX;
	boolean scrollableY;

	public j() {
		this("Container");
	}

	j(String uiid) {
		super(uiid);
	}

	// ---- layout

	/** setLayout(Layout) */
	public void a(com.c.a.e.e l) {
		layout = l != null ? l : new com.c.a.e.c();
		invalidate();
	}

	public void setLayout(com.c.a.e.e l) {
		a(l);
	}

	/** revalidate(): lays the children out again and repaints */
	public void an() {
		invalidate();
		doLayout();
		W();
	}

	public void revalidate() {
		an();
	}

	/** the preferred sizes of the children, margins included: [0] widths, [1] heights */
	private int[][] childSizes() {
		int n = children.size();
		int[][] sizes = new int[2][n];
		for (int i = 0; i < n; i++) {
			h_2 c = (h_2) children.elementAt(i);
			sizes[0][i] = c.D() + c.margin(com.c.a.g.c.LEFT) + c.margin(com.c.a.g.c.RIGHT);
			sizes[1][i] = c.E() + c.margin(com.c.a.g.c.TOP) + c.margin(com.c.a.g.c.BOTTOM);
		}
		return sizes;
	}

	private Object[] childConstraints() {
		Object[] cons = new Object[constraints.size()];
		constraints.copyInto(cons);
		for (int i = 0; i < cons.length; i++) {
			if (cons[i] == this) cons[i] = null;
		}
		return cons;
	}

	/** calcPreferredSize(): what the layout needs for the children */
	protected com.c.a.c.a a() {
		int[][] sizes = childSizes();
		int[] out = new int[2];
		int available = cw - inset(com.c.a.g.c.LEFT) - inset(com.c.a.g.c.RIGHT);
		layout.preferredSize(sizes[0], sizes[1], childConstraints(), available, out);
		return new com.c.a.c.a(out[0], out[1]);
	}

	/** lays the children out; once more when a child's height changed with the width it got (wrapped text) */
	void doLayout() {
		if (placeChildren()) placeChildren();
		if (scrollableY) scrollY = Math.max(0, Math.min(scrollY, E() - ch));
	}

	/**
	 * places the children inside the padding (the scrollable directions get their preferred extent); true when
	 * a child's preferred height is no longer the one it was placed with
	 */
	private boolean placeChildren() {
		int n = children.size();
		int left = inset(com.c.a.g.c.LEFT), top = inset(com.c.a.g.c.TOP);
		int iw = Math.max(0, cw - left - inset(com.c.a.g.c.RIGHT));
		int ih = Math.max(0, ch - top - inset(com.c.a.g.c.BOTTOM));
		int[][] sizes = childSizes();
		Object[] cons = childConstraints();
		if (scrollableX || scrollableY) {
			int[] pref = new int[2];
			layout.preferredSize(sizes[0], sizes[1], cons, iw, pref);
			if (scrollableX) iw = Math.max(iw, pref[0]);
			if (scrollableY) ih = Math.max(ih, pref[1]);
		}
		int[] x = new int[n], y = new int[n], w = new int[n], h = new int[n];
		layout.layout(iw, ih, sizes[0], sizes[1], cons, x, y, w, h);
		boolean changed = false;
		for (int i = 0; i < n; i++) {
			h_2 c = (h_2) children.elementAt(i);
			int ml = c.margin(com.c.a.g.c.LEFT), mt = c.margin(com.c.a.g.c.TOP), mb = c.margin(com.c.a.g.c.BOTTOM);
			c.setBounds(left + x[i] + ml, top + y[i] + mt, Math.max(0, w[i] - ml - c.margin(com.c.a.g.c.RIGHT)),
					Math.max(0, h[i] - mt - mb));
			if (c instanceof j) ((j) c).doLayout();
			if (c.E() + mt + mb != sizes[1][i]) changed = true;
		}
		return changed;
	}

	// ---- children

	void addImpl(int index, Object constraint, h_2 c) {
		if (constraint != null && layout.isExclusive(constraint)) {
			for (int i = children.size() - 1; i >= 0; i--) {
				if (constraint.equals(constraints.elementAt(i)) && children.elementAt(i) != c) {
					removeImpl((h_2) children.elementAt(i));
				}
			}
		}
		if (c == null) return;
		if (c.parent != null) c.parent.removeImpl(c);
		if (index < 0 || index > children.size()) index = children.size();
		children.insertElementAt(c, index);
		constraints.insertElementAt(constraint != null ? constraint : (Object) this, index);
		c.parent = this;
		invalidate();
		if (initialized) c.initTree();
	}

	void removeImpl(h_2 c) {
		int i = children.indexOf(c);
		if (i < 0) return;
		c.deinitTree();
		children.removeElementAt(i);
		constraints.removeElementAt(i);
		c.parent = null;
		c.focused = false;
		q f = V();
		if (f != null) f.removed(c);
		invalidate();
	}

	/** addComponent(Component) */
	public void h(h_2 c) {
		addImpl(-1, null, c);
	}

	public void addItem(h_2 c) {
		h(c);
	}

	/** addComponent(constraint, Component); a null component only clears the position */
	public void a(Object constraint, h_2 c) {
		addImpl(-1, constraint, c);
	}

	public void add(Object constraint, h_2 c) {
		a(constraint, c);
	}

	public void addComponent(Object constraint, h_2 c) {
		a(constraint, c);
	}

	/** addComponent(index, Component) */
	public void a(int index, h_2 c) {
		addImpl(index, null, c);
	}

	/** removeComponent(Component) */
	public void i(h_2 c) {
		removeImpl(c);
	}

	protected void removeComponent(h_2 c) {
		i(c);
	}

	/** removeAll() */
	public void am() {
		while (!children.isEmpty()) removeImpl((h_2) children.lastElement());
	}

	public void removeAll() {
		am();
	}

	/** contains(Component), searching the whole tree below */
	protected boolean k(h_2 c) {
		for (h_2 p = c; p != null; p = p.parent) {
			if (p.parent == this) return true;
		}
		return false;
	}

	protected boolean contains(h_2 c) {
		return k(c);
	}

	/** getComponentCount() */
	public int aq() {
		return children.size();
	}

	/** getComponentAt(index) */
	public h_2 l(int index) {
		return (h_2) children.elementAt(index);
	}

	/** getComponentIndex(Component), -1 when not a child */
	public int j(h_2 c) {
		return children.indexOf(c);
	}

	// ---- scrolling

	/** setScrollableY(boolean) */
	public void m(boolean b) {
		scrollableY = b;
		if (!b) scrollY = 0;
		invalidate();
	}

	public void setScrollableY(boolean b) {
		m(b);
	}

	public void setScrollableX(boolean b) {
		scrollableX = b;
		if (!b) scrollX = 0;
		invalidate();
	}

	/** setScrollable(boolean): both directions */
	public void setScrollable(boolean b) {
		m(b);
		setScrollableX(b);
	}

	// ---- tree walks (over a copy: other threads may change the children meanwhile)

	private h_2[] snapshot() {
		synchronized (children) {
			h_2[] copy = new h_2[children.size()];
			children.copyInto(copy);
			return copy;
		}
	}

	void initTree() {
		super.initTree();
		h_2[] c = snapshot();
		for (int i = 0; i < c.length; i++) c[i].initTree();
	}

	void deinitTree() {
		h_2[] c = snapshot();
		for (int i = 0; i < c.length; i++) c[i].deinitTree();
		super.deinitTree();
	}

	h_2 componentAt(int x, int y) {
		if (super.componentAt(x, y) == null) return null;
		int lx = x - cx + scrollX, ly = y - cy + scrollY;
		h_2[] c = snapshot();
		for (int i = c.length - 1; i >= 0; i--) {
			h_2 hit = c[i].componentAt(lx, ly);
			if (hit != null) return hit;
		}
		return this;
	}

	/** the visible focusable components below, in tree order */
	void collectFocusable(Vector out) {
		if (!visible) return;
		h_2[] c = snapshot();
		for (int i = 0; i < c.length; i++) {
			if (c[i].isFocusable() && c[i].cw > 0 && c[i].ch > 0) out.addElement(c[i]);
			if (c[i] instanceof j) ((j) c[i]).collectFocusable(out);
		}
	}

	// ---- painting

	/** paint(Graphics): the children, then the scroll bar */
	public void a(s g) {
		g.translate(cx - scrollX, cy - scrollY);
		h_2[] c = snapshot();
		for (int i = 0; i < c.length; i++) c[i].paintComponent(g);
		g.translate(scrollX - cx, scrollY - cy);
		int content = E();
		if (scrollableY && scrollVisible && content > ch && ch > 0) {
			int barH = Math.max(8, ch * ch / content);
			int barY = cy + (ch - barH) * Math.min(scrollY, content - ch) / (content - ch);
			g.a(0xc0c0c0);
			g.d(cx + cw - SCROLLBAR_WIDTH, cy, SCROLLBAR_WIDTH, ch);
			g.a(0x606060);
			g.d(cx + cw - SCROLLBAR_WIDTH, barY, SCROLLBAR_WIDTH, barH);
		}
	}
}
