/*
 * Stand-in for Component (LWUIT's com.sun.lwuit.Component) of the UI toolkit bundled (obfuscated) with
 * the app, an LWUIT-like library that can't be had: com.c.a.h_2 (also named com.toolkit.widget.Item).
 *
 * How the toolkit drives a component (subclasses rely on this):
 * - Bounds: u()/v() are relative to the parent's top left corner, y()/z() the size (the border box; the
 *   margin lies outside it, the padding and border inside it). Layouts (j) set them.
 * - Painting: paintComponent(g) is called with the Graphics origin at the parent's top left corner minus
 *   the parent's scroll offset, clipped to the component. It paints the background (focus colour when
 *   focused, except for plain h_2 subclasses; else the Style's bg colour unless its transparency is 0) and
 *   the border, then calls the paint
 *   hook a(s), which draws at u() + inset(LEFT), v() + inset(TOP) and so on.
 * - Size: the hook a() gives the content size; D()/E() add the padding and border (unless a preferred size
 *   was set); layouts add the margin. invalidate() drops the cached size (call it when the content changes).
 * - Keys: the form calls a(int) (keyPressed) of the focused component first, then handlesKey(gameAction):
 *   true means the component used the key (no focus traversal or default command follows). On release
 *   keyReleased(int). FIRE is not turned into fireActionEvent() by the form: a button fires in its a(int).
 * - Pointer (screen coordinates): pointerPressed(x, y), a(x, y) drag (default: scrolls the nearest
 *   scrollable container), b(x, y) release. A press and release on the same component calls
 *   fireActionEvent() once (buttons override it; don't fire again in b(int,int)).
 * - setEditedText(String): the text typed in the native editor (m.editString); text areas override it.
 * - b() (initComponent) runs when the component's form is shown or it is added to a shown form; d()
 *   (deinitialize) when it is removed or its form is left.
 */
package com.c.a;

public class h_2 {

	/** background of the focused component */
	static final int FOCUS_COLOR = 0xbcd4f6;
	static final int FOCUS_BORDER_COLOR = 0x3468b8;

	int cx, cy, cw, ch;
	j parent;
	String uiid;
	private com.c.a.g.c style;
	boolean focusable;
	boolean focused;
	boolean visible = true;
	boolean scrollVisible = true;
	int scrollX, scrollY;
	boolean initialized;
	h_2 nextDown, nextUp;
	private com.c.a.c.a preferred;
	private int preferredW = -1;
	private com.c.a.c.a calculated;

	protected h_2() {
		this("Component");
	}

	h_2(String uiid) {
		setUIID(uiid);
	}

	/** takes a copy of the UIManager style of the id ("Label", "Button", "Title" ...) */
	void setUIID(String id) {
		uiid = id;
		style = com.c.a.g.d.a().a(id);
		invalidate();
	}

	// ---- style

	/** getStyle() */
	public com.c.a.g.c Z() {
		return style;
	}

	public com.c.a.g.c getStyle() {
		return Z();
	}

	/** setStyle(Style) */
	public void a(com.c.a.g.c s) {
		style = s != null ? s : new com.c.a.g.c();
		invalidate();
		W();
	}

	/** padding plus border of the side (g.c.TOP, BOTTOM, LEFT, RIGHT) */
	int inset(int side) {
		com.c.a.g.a b = style.getBorder();
		return style.getPadding(side) + (b != null ? b.getThickness() : 0);
	}

	int margin(int side) {
		return style.getMargin(side);
	}

	// ---- focus

	/** setFocusable(boolean) */
	public void d(boolean b) {
		focusable = b;
	}

	public void setFocusable(boolean b) {
		d(b);
	}

	boolean isFocusable() {
		return focusable && visible;
	}

	/** setFocus(boolean): true makes it the focused component of its form (if in one) */
	public void g(boolean b) {
		focused = b;
		if (b) {
			q f = V();
			if (f != null && f.aI() != this) f.q(this);
		}
		W();
	}

	boolean hasFocus() {
		return focused;
	}

	/** requestFocus(): makes it the focused component of its form */
	public void aa() {
		q f = V();
		if (f != null) {
			f.q(this);
		} else {
			g(true);
		}
	}

	/** setNextFocusDown(Component) */
	public void f(h_2 c) {
		nextDown = c;
	}

	/** setNextFocusUp(Component) */
	public void g(h_2 c) {
		nextUp = c;
	}

	// ---- visibility and scroll bar

	/** isVisible() */
	public boolean w() {
		return visible;
	}

	/** setVisible(boolean): a hidden component keeps its place but is not painted, focused or hit */
	public void c(boolean b) {
		visible = b;
		W();
	}

	/** f(false) on read-only texts: no scroll bar */
	public void f(boolean b) {
		setScrollVisible(b);
	}

	public void setScrollVisible(boolean b) {
		scrollVisible = b;
	}

	// ---- bounds and sizes

	/** getX() */
	public int u() {
		return cx;
	}

	/** getY() */
	public int v() {
		return cy;
	}

	/** getWidth() */
	public int y() {
		return cw;
	}

	public int getWidth() {
		return y();
	}

	/** getHeight() */
	public int z() {
		return ch;
	}

	public int getHeight() {
		return z();
	}

	/** the height, as the positional twin of z() (ImageMenuScreen / BranchListForm) */
	public int getPreferredWidth() {
		return z();
	}

	/** setWidth(int) */
	public void h(int w) {
		if (w != cw) invalidate();
		cw = w;
	}

	public void setWidth(int w) {
		h(w);
	}

	void setBounds(int x, int y, int w, int h) {
		cx = x;
		cy = y;
		h(w);
		ch = h;
	}

	/** the x of the component on the screen */
	int absX() {
		int x = cx;
		for (j p = parent; p != null; p = p.parent) x += p.cx - p.scrollX;
		return x;
	}

	/** the y of the component on the screen */
	int absY() {
		int y = cy;
		for (j p = parent; p != null; p = p.parent) y += p.cy - p.scrollY;
		return y;
	}

	/** calcPreferredSize(): the content size, without padding and border */
	protected com.c.a.c.a a() {
		return new com.c.a.c.a(0, 0);
	}

	private com.c.a.c.a calc() {
		if (calculated == null) {
			calculated = a();
			if (calculated == null) calculated = new com.c.a.c.a(0, 0);
		}
		return calculated;
	}

	/** drops the cached preferred size of this component and its parents */
	void invalidate() {
		calculated = null;
		if (parent != null) parent.invalidate();
	}

	/** getPreferredW() */
	public int D() {
		if (preferred != null) return preferred.getWidth();
		if (preferredW >= 0) return preferredW;
		return calc().getWidth() + inset(com.c.a.g.c.LEFT) + inset(com.c.a.g.c.RIGHT);
	}

	/** getPreferredH() */
	public int E() {
		if (preferred != null) return preferred.getHeight();
		return calc().getHeight() + inset(com.c.a.g.c.TOP) + inset(com.c.a.g.c.BOTTOM);
	}

	/** setPreferredSize(Dimension) */
	public void a(com.c.a.c.a d) {
		preferred = d;
		invalidate();
	}

	/** setPreferredW(int) */
	public void g(int w) {
		preferredW = w;
		invalidate();
	}

	public void setPreferredWidth(int w) {
		g(w);
	}

	// ---- scrolling

	/** getScrollY() */
	public int N() {
		return scrollY;
	}

	public int getScrollX() {
		return scrollX;
	}

	/** width of the scrollable content */
	public int getScrollWidth() {
		return D();
	}

	/** setScrollX(int) */
	protected void j(int x) {
		scrollX = x;
		W();
	}

	/** setScrollY(int) */
	protected void k(int y) {
		scrollY = y;
		W();
	}

	public void setScrollX(int x) {
		j(x);
	}

	public void setScrollY(int y) {
		k(y);
	}

	// ---- tree

	/** getParent() */
	public j F() {
		return parent;
	}

	/** getComponentForm() */
	public q V() {
		for (h_2 c = this; c != null; c = c.parent) {
			if (c instanceof q) return (q) c;
		}
		return null;
	}

	public q getDisplayable() {
		return V();
	}

	/** repaint() */
	public void W() {
		m.a().repaint();
	}

	public void repaint() {
		W();
	}

	void initTree() {
		if (!initialized) {
			initialized = true;
			b();
		}
	}

	void deinitTree() {
		if (initialized) {
			initialized = false;
			d();
		}
	}

	/** the deepest visible component at x, y (in the parent's coordinates), or null */
	h_2 componentAt(int x, int y) {
		if (!visible || x < cx || y < cy || x >= cx + cw || y >= cy + ch) return null;
		return this;
	}

	// ---- painting

	void paintComponent(s g) {
		if (!visible || cw <= 0 || ch <= 0) return;
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(cx, cy, cw, ch);
		if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
			paintBackground(g);
			g.setFont(style.d());
			g.a(style.getFgColor());
			a(g);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/** whether the focus colour shows: not on plain components (app views paint themselves) */
	private boolean showsFocus() {
		return focused && focusable && !"Component".equals(uiid);
	}

	void paintBackground(s g) {
		if (showsFocus()) {
			g.a(FOCUS_COLOR);
			g.d(cx, cy, cw, ch);
		} else if (style.getBgTransparency() != 0) {
			g.a(style.a());
			g.d(cx, cy, cw, ch);
		}
		com.c.a.g.a b = style.getBorder();
		if (b != null) {
			g.a(showsFocus() ? FOCUS_BORDER_COLOR : b.getColor());
			for (int i = 0; i < b.getThickness(); i++) g.drawRect(cx + i, cy + i, cw - 1 - 2 * i, ch - 1 - 2 * i);
		}
	}

	// ---- hooks

	/** initComponent() */
	public void b() {
	}

	/** animate(): true when it changed and needs a repaint (only for components registered with q.a(h_2)) */
	public boolean c() {
		return false;
	}

	/** deinitialize() */
	protected void d() {
	}

	/** paint(Graphics) */
	public void a(s g) {
	}

	/** keyPressed(keyCode) */
	public void a(int keyCode) {
	}

	void keyReleased(int keyCode) {
	}

	/** whether the key of the game action was used by a(int) */
	boolean handlesKey(int gameAction) {
		return false;
	}

	void pointerPressed(int x, int y) {
	}

	/** pointerDragged(x, y): scrolls the nearest scrollable container */
	public void a(int x, int y) {
		q f = V();
		if (f != null) f.dragScroll(this, x, y);
	}

	/** pointerReleased(x, y) */
	public void b(int x, int y) {
	}

	/** a click (pointer press and release on it) */
	void fireActionEvent() {
	}

	/** the text of the native editor (m.editString) */
	void setEditedText(String text) {
	}
}
