/*
 * Stand-in for Label (LWUIT's com.sun.lwuit.Label) of the UI toolkit bundled (obfuscated) with the app,
 * an LWUIT-like library that can't be had: com.c.a.v (also named com.toolkit.widget.Selectable).
 * A text and/or an icon, aligned in the label, the text beside, above or below the icon; the ticker
 * scrolls a text that is wider than the label.
 */
package com.c.a;

public class v extends h_2 {

	// positions and alignments (LWUIT's Component constants)
	static final int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3, CENTER = 4;

	private String text;
	private t icon;
	private int align = LEFT;
	private int valign = CENTER;
	private int textPosition = RIGHT;
	private int gap = 2;
	private boolean ticking, tickerRtl;
	private long tickerStart;
	private int tickerShift;

	public v(String text) {
		this("Label", text, null);
	}

	public v(t icon) {
		this("Label", null, icon);
	}

	v(String uiid, String text, t icon) {
		super(uiid);
		this.text = text;
		this.icon = icon;
	}

	/** setText(String) */
	public void a(String text) {
		this.text = text;
		tickerShift = 0;
		invalidate();
		W();
	}

	/** getText() */
	public String an() {
		return text;
	}

	public String getText() {
		return an();
	}

	/** setIcon(Image) */
	public void c(t icon) {
		this.icon = icon;
		invalidate();
		W();
	}

	/** getIcon() */
	public t ao() {
		return icon;
	}

	/** setAlignment(LEFT 1, RIGHT 3, CENTER 4) */
	public void m(int align) {
		this.align = align;
		W();
	}

	public void setAlignment(int align) {
		m(align);
	}

	/** setVerticalAlignment(TOP 0, BOTTOM 2, CENTER 4) */
	public void n(int valign) {
		this.valign = valign;
		W();
	}

	/** setGap(int): pixels between icon and text (the twin calls it setVerticalAlignment) */
	public void o(int gap) {
		this.gap = gap;
		invalidate();
		W();
	}

	public void setVerticalAlignment(int gap) {
		o(gap);
	}

	/** setTextPosition(int): where the text is beside the icon (LEFT 1, RIGHT 3, TOP 0, BOTTOM 2) */
	public void l(int position) {
		textPosition = position;
		invalidate();
		W();
	}

	public void setTextPosition(int position) {
		l(position);
	}

	/** getTextPosition() */
	public int t() {
		return textPosition;
	}

	public int getTextPosition() {
		return t();
	}

	/** startTicker(delay, rightToLeft): after the delay the text scrolls when it is wider than the label */
	public void a(long delay, boolean rightToLeft) {
		ticking = true;
		tickerRtl = rightToLeft;
		tickerStart = System.currentTimeMillis() + delay;
		tickerShift = 0;
		q f = V();
		if (f != null) f.a(this);
	}

	/** stopTicker() */
	public void au() {
		ticking = false;
		tickerShift = 0;
		q f = V();
		if (f != null) f.b(this);
		W();
	}

	/** initComponent: a ticking label keeps ticking in its (new) form */
	public void b() {
		q f = V();
		if (ticking && f != null) f.a(this);
	}

	/** animate: moves the ticker text by two pixels */
	public boolean c() {
		if (!ticking || System.currentTimeMillis() < tickerStart) return false;
		int width = textWidth(), room = y() - inset(com.c.a.g.c.LEFT) - inset(com.c.a.g.c.RIGHT);
		if (width <= room) {
			boolean changed = tickerShift != 0;
			tickerShift = 0;
			return changed;
		}
		tickerShift += tickerRtl ? 2 : -2;
		if (tickerShift > width) tickerShift = -room;
		if (tickerShift < -room) tickerShift = width;
		return true;
	}

	// ---- size and painting

	/** the icon shown now (buttons show their pressed or rollover icon) */
	t shownIcon() {
		return icon;
	}

	/** the size of the mark before the content (radio button circle, check box) */
	int markSize() {
		return 0;
	}

	void paintMark(s g, int x, int y, int size) {
	}

	private int textWidth() {
		return text == null || text.length() == 0 ? 0 : Z().d().b(text);
	}

	private int textHeight() {
		return text == null || text.length() == 0 ? 0 : Z().d().height();
	}

	/** content size: {width, height} of icon and text */
	private int[] contentSize() {
		t i = shownIcon();
		int tw = textWidth(), th = textHeight();
		int iw = i != null ? i.b() : 0, ih = i != null ? i.n_() : 0;
		int g = i != null && tw > 0 ? gap : 0;
		if (textPosition == TOP || textPosition == BOTTOM) return new int[] { Math.max(iw, tw), ih + g + th };
		return new int[] { iw + g + tw, Math.max(ih, th) };
	}

	protected com.c.a.c.a a() {
		int[] size = contentSize();
		int mark = markSize();
		if (mark > 0) {
			size[0] += mark + gap;
			size[1] = Math.max(size[1], mark);
		}
		return new com.c.a.c.a(size[0], size[1]);
	}

	public void a(s g) {
		int x = u() + inset(com.c.a.g.c.LEFT), y = v() + inset(com.c.a.g.c.TOP);
		int w = y() - inset(com.c.a.g.c.LEFT) - inset(com.c.a.g.c.RIGHT);
		int h = z() - inset(com.c.a.g.c.TOP) - inset(com.c.a.g.c.BOTTOM);
		int mark = markSize();
		if (mark > 0) {
			paintMark(g, x, y + (h - mark) / 2, mark);
			g.a(Z().getFgColor());
			x += mark + gap;
			w -= mark + gap;
		}
		int[] size = contentSize();
		if (align == CENTER) x += (w - size[0]) / 2;
		else if (align == RIGHT) x += w - size[0];
		if (valign == CENTER) y += (h - size[1]) / 2;
		else if (valign == BOTTOM) y += h - size[1];

		t i = shownIcon();
		int tw = textWidth(), th = textHeight();
		int iw = i != null ? i.b() : 0, ih = i != null ? i.n_() : 0;
		int gp = i != null && tw > 0 ? gap : 0;
		int ix = x, iy = y, tx = x, ty = y;
		switch (textPosition) {
		case LEFT:
			ix = x + tw + gp;
			iy = y + (size[1] - ih) / 2;
			ty = y + (size[1] - th) / 2;
			break;
		case TOP:
			ix = x + (size[0] - iw) / 2;
			iy = y + th + gp;
			tx = x + (size[0] - tw) / 2;
			break;
		case BOTTOM:
			ix = x + (size[0] - iw) / 2;
			tx = x + (size[0] - tw) / 2;
			ty = y + ih + gp;
			break;
		default:
			iy = y + (size[1] - ih) / 2;
			tx = x + iw + gp;
			ty = y + (size[1] - th) / 2;
		}
		if (i != null) g.a(i, ix, iy);
		if (tw > 0) g.drawString(text, tx - tickerShift, ty);
	}
}
