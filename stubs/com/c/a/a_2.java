/*
 * Stand-in for Button (LWUIT's com.sun.lwuit.Button) of the UI toolkit bundled (obfuscated) with the
 * app, an LWUIT-like library that can't be had: com.c.a.a_2. A focusable label that fires its action
 * listeners on FIRE or a click, showing its rollover icon while focused and its pressed icon while pressed.
 */
package com.c.a;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class a_2 extends v {

	private t pressedIcon, rolloverIcon;
	private final Vector listeners = new Vector();
	private boolean pressed;
	/** the state of radio buttons and check boxes */
	boolean selected;

	public a_2(t icon) {
		this("Button", null, icon);
	}

	public a_2(String text) {
		this("Button", text, null);
	}

	a_2(String uiid, String text, t icon) {
		super(uiid, text, icon);
		d(true);
	}

	/** setPressedIcon(Image) */
	public void a(t icon) {
		pressedIcon = icon;
		W();
	}

	/** setRolloverIcon(Image) */
	public void b(t icon) {
		rolloverIcon = icon;
		W();
	}

	/** the twin's name of c(t) */
	public void setPressedImage(t icon) {
		c(icon);
	}

	/** the twin's name of a(t) */
	public void setImage(t icon) {
		a(icon);
	}

	public void setRolloverImage(t icon) {
		b(icon);
	}

	/** addActionListener(ActionListener) */
	public void a(com.c.a.b.b listener) {
		if (!listeners.contains(listener)) listeners.addElement(listener);
	}

	public void addListener(com.c.a.b.b listener) {
		a(listener);
	}

	/** isSelected() */
	public boolean r() {
		return selected;
	}

	t shownIcon() {
		if (pressed && pressedIcon != null) return pressedIcon;
		if (hasFocus() && rolloverIcon != null) return rolloverIcon;
		return super.shownIcon();
	}

	/** keyPressed: FIRE fires */
	public void a(int keyCode) {
		if (m.a().e(keyCode) == Canvas.FIRE) {
			pressed = true;
			fireActionEvent();
		}
	}

	void keyReleased(int keyCode) {
		if (pressed) {
			pressed = false;
			W();
		}
	}

	boolean handlesKey(int gameAction) {
		return gameAction == Canvas.FIRE;
	}

	void pointerPressed(int x, int y) {
		pressed = true;
		W();
	}

	public void b(int x, int y) {
		pressed = false;
		W();
	}

	/** a press: tells the action listeners */
	void fireActionEvent() {
		com.c.a.b.b[] targets = new com.c.a.b.b[listeners.size()];
		listeners.copyInto(targets);
		com.c.a.b.a event = new com.c.a.b.a(this);
		for (int i = 0; i < targets.length; i++) targets[i].a(event);
		W();
	}
}
