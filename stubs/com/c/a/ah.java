/*
 * Stand-in for TextArea (LWUIT's com.sun.lwuit.TextArea) of the UI toolkit bundled (obfuscated) with the
 * app, an LWUIT-like library that can't be had: com.c.a.ah. A text wrapped into lines at its width (by
 * words, a word longer than a line by characters, and at line breaks); it shows its rows, or all lines
 * when it grows by content. An editable one is edited in the phone's native text editor on FIRE.
 */
package com.c.a;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class ah extends h_2 {

	private static final int PASSWORD = 0x10000;

	private String text;
	private boolean editable = true;
	private int maxSize = 1000;
	private int rows = 1;
	private int align = v.LEFT;
	private boolean growByContent = true;
	private int rowsGap;
	private int constraint;
	/** preferred width in characters, 0: the width of the longest line */
	int columns;
	// the last wrap
	private String wrappedText;
	private int wrappedWidth = -1;
	private com.c.a.k wrappedFont;
	private String[] lines;

	public ah() {
		this("");
	}

	public ah(String text) {
		this("TextArea", text);
	}

	ah(String uiid, String text) {
		super(uiid);
		this.text = text != null ? text : "";
		d(true);
	}

	/** setEditable(boolean) */
	public void l(boolean b) {
		editable = b;
	}

	public void setEditable(boolean b) {
		l(b);
	}

	/** setMaxSize(int): most characters the native editor takes */
	public void l(int size) {
		maxSize = size;
	}

	/** setText(String) */
	public void a(String text) {
		this.text = text != null ? text : "";
		invalidate();
		W();
	}

	public void setText(String text) {
		a(text);
	}

	/** getText() */
	public String j() {
		return text;
	}

	public String getText() {
		return j();
	}

	/** getLines(): the number of lines at the current width */
	public int al() {
		return wrap().length;
	}

	public int getLineCount() {
		return al();
	}

	/** setRows(int) */
	public void n(int rows) {
		this.rows = rows;
		invalidate();
	}

	public void setRows(int rows) {
		n(rows);
	}

	/** setAlignment(LEFT 1, RIGHT 3, CENTER 4) */
	public void m(int align) {
		this.align = align;
		W();
	}

	/** setGrowByContent(boolean): show all lines rather than only the rows */
	public void m(boolean b) {
		growByContent = b;
		invalidate();
	}

	/** setRowsGap(int): pixels between lines */
	public void p(int gap) {
		rowsGap = gap;
		invalidate();
	}

	/** setConstraint(int): the MIDP TextField constraint (ANY 0, NUMERIC 2, PASSWORD flag 0x10000 ...) */
	public void d(int constraint) {
		this.constraint = constraint;
		invalidate();
	}

	public void setConstraint(int constraint) {
		d(constraint);
	}

	public int getConstraint() {
		return constraint;
	}

	// ---- editing

	/** keyPressed: FIRE opens the native editor */
	public void a(int keyCode) {
		if (m.a().e(keyCode) == Canvas.FIRE) edit();
	}

	boolean handlesKey(int gameAction) {
		return editable && gameAction == Canvas.FIRE;
	}

	void fireActionEvent() {
		edit();
	}

	void edit() {
		if (editable) m.a().editString(this, maxSize, constraint, text);
	}

	/** the text of the native editor; the form lays out again for the new line count */
	void setEditedText(String text) {
		a(text);
		q f = V();
		if (f != null) f.an();
	}

	// ---- wrapping, size, painting

	private String shownText() {
		if ((constraint & PASSWORD) == 0) return text;
		StringBuffer stars = new StringBuffer();
		for (int i = 0; i < text.length(); i++) stars.append('*');
		return stars.toString();
	}

	/** the lines of the text at the current width (no wrapping while the width is 0), at least one */
	private String[] wrap() {
		String shown = shownText();
		com.c.a.k font = Z().d();
		int width = y() - inset(com.c.a.g.c.LEFT) - inset(com.c.a.g.c.RIGHT);
		width = y() <= 0 ? Integer.MAX_VALUE : Math.max(1, width);
		if (lines != null && shown.equals(wrappedText) && width == wrappedWidth && font == wrappedFont) return lines;
		Vector out = new Vector();
		int start = 0;
		while (start <= shown.length()) {
			int nl = shown.indexOf('\n', start);
			if (nl < 0) nl = shown.length();
			wrapParagraph(shown.substring(start, nl), font, width, out);
			start = nl + 1;
		}
		lines = new String[out.size()];
		out.copyInto(lines);
		wrappedText = shown;
		wrappedWidth = width;
		wrappedFont = font;
		return lines;
	}

	private static void wrapParagraph(String p, com.c.a.k font, int width, Vector out) {
		while (true) {
			if (font.b(p) <= width) {
				out.addElement(p);
				return;
			}
			// the longest start that fits (at least one character), cut at a space when there is one
			int fit = 1, used = font.charWidth(p.charAt(0));
			while (fit < p.length() && (used += font.charWidth(p.charAt(fit))) <= width) fit++;
			int cut = p.lastIndexOf(' ', fit);
			int next;
			if (cut > 0) {
				next = cut + 1;
			} else {
				cut = fit;
				next = fit;
			}
			out.addElement(p.substring(0, cut));
			p = p.substring(next);
		}
	}

	private int shownRows() {
		return growByContent ? Math.max(rows, wrap().length) : rows;
	}

	protected com.c.a.c.a a() {
		com.c.a.k font = Z().d();
		int width = 0;
		if (columns > 0) {
			width = columns * font.charWidth('W');
		} else {
			String[] l = wrap();
			for (int i = 0; i < l.length; i++) width = Math.max(width, font.b(l[i]));
		}
		int n = Math.max(0, shownRows());
		return new com.c.a.c.a(width, n * font.height() + Math.max(0, n - 1) * rowsGap);
	}

	public void a(s g) {
		com.c.a.k font = Z().d();
		String[] l = wrap();
		int x = u() + inset(com.c.a.g.c.LEFT), y = v() + inset(com.c.a.g.c.TOP);
		int w = y() - inset(com.c.a.g.c.LEFT) - inset(com.c.a.g.c.RIGHT);
		int n = Math.min(l.length, shownRows());
		for (int i = 0; i < n; i++) {
			int lx = x;
			if (align == v.CENTER) lx += (w - font.b(l[i])) / 2;
			else if (align == v.RIGHT) lx += w - font.b(l[i]);
			g.drawString(l[i], lx, y + i * (font.height() + rowsGap));
		}
	}
}
