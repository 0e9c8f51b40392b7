/*
 * Stand-in for Display (LWUIT's com.sun.lwuit.Display) of the UI toolkit bundled (obfuscated) with the
 * app, an LWUIT-like library that can't be had: com.c.a.m (also named com.toolkit.widget.Display and
 * com.app.core.Display). The singleton that holds the current form and runs the toolkit's event thread:
 * key and pointer events, callSerially runnables and form changes run there one after the other, then the
 * current form is painted. It talks to the host (MIDP canvas, native text editor) only through the app's
 * GameController, which hands it the canvas events.
 */
package com.c.a;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.app.core.ui.game.GameController;

public class m {

	private static final int KEY_PRESSED = 1, KEY_RELEASED = 2, POINTER_PRESSED = 3, POINTER_DRAGGED = 4,
			POINTER_RELEASED = 5, SIZE_CHANGED = 6, SHOW = 7, SUBMIT = 8;

	private static m instance;

	private final Vector queue = new Vector();
	private final Thread edt;
	private GameController host;
	private q current;
	private boolean paintPending;
	private boolean hidden;
	private int width = 240;
	private int height = 320;

	/** one event for the event thread */
	private static final class Event implements Runnable {
		final int type, x, y;
		final Object target, value;

		Event(int type, int x, int y, Object target, Object value) {
			this.type = type;
			this.x = x;
			this.y = y;
			this.target = target;
			this.value = value;
		}

		public void run() {
			m d = instance;
			q f = d.current;
			switch (type) {
			case KEY_PRESSED:
				if (f != null) f.a(x);
				break;
			case KEY_RELEASED:
				if (f != null) f.keyReleased(x);
				break;
			case POINTER_PRESSED:
				if (f != null) f.pointerPressed(x, y);
				break;
			case POINTER_DRAGGED:
				if (f != null) f.pointerDragged(x, y);
				break;
			case POINTER_RELEASED:
				if (f != null) f.pointerReleased(x, y);
				break;
			case SIZE_CHANGED:
				d.width = x;
				d.height = y;
				if (f != null) {
					f.setBounds(0, 0, x, y);
					f.doLayout();
				}
				break;
			case SHOW:
				d.showNow((q) target);
				break;
			case SUBMIT:
				((h_2) target).setEditedText((String) value);
				break;
			default:
				break;
			}
		}
	}

	private m() {
		edt = new Thread(new Runnable() {
			public void run() {
				loop();
			}
		}, "toolkit-edt");
		edt.start();
	}

	/** getInstance() */
	public static m a() {
		synchronized (m.class) {
			if (instance == null) instance = new m();
		}
		return instance;
	}

	public static m getInstance() {
		return a();
	}

	// ---- the host (GameController)

	/** connects the host that shows the canvas; events and painting go through it from now on */
	public void setHost(GameController host) {
		this.host = host;
		if (host.getWidth() > 0 && host.getHeight() > 0) {
			width = host.getWidth();
			height = host.getHeight();
		}
		repaint();
	}

	public void keyPressed(int keyCode) {
		post(new Event(KEY_PRESSED, keyCode, 0, null, null));
	}

	public void keyReleased(int keyCode) {
		post(new Event(KEY_RELEASED, keyCode, 0, null, null));
	}

	public void pointerPressed(int x, int y) {
		post(new Event(POINTER_PRESSED, x, y, null, null));
	}

	public void pointerDragged(int x, int y) {
		post(new Event(POINTER_DRAGGED, x, y, null, null));
	}

	public void pointerReleased(int x, int y) {
		post(new Event(POINTER_RELEASED, x, y, null, null));
	}

	public void sizeChanged(int w, int h) {
		if (w > 0 && h > 0) post(new Event(SIZE_CHANGED, w, h, null, null));
	}

	/** the canvas is shown again: paint it */
	public void showNotify() {
		hidden = false;
		repaint();
	}

	/** the canvas is hidden (native editor, other screen): no painting until showNotify */
	public void hideNotify() {
		hidden = true;
	}

	int displayWidth() {
		return width;
	}

	int displayHeight() {
		return height;
	}

	// ---- public toolkit calls

	/** getGameAction(keyCode): the MIDP game action (Canvas.UP, FIRE ...), 0 for none */
	public int e(int keyCode) {
		if (host != null) {
			try {
				return host.getGameAction(keyCode);
			} catch (Exception e) {
				return 0;
			}
		}
		switch (keyCode) {
		case -1:
		case '2':
			return Canvas.UP;
		case -2:
		case '8':
			return Canvas.DOWN;
		case -3:
		case '4':
			return Canvas.LEFT;
		case -4:
		case '6':
			return Canvas.RIGHT;
		case -5:
		case '5':
			return Canvas.FIRE;
		default:
			return 0;
		}
	}

	public int getGameAction(int keyCode) {
		return e(keyCode);
	}

	/** isThirdSoftButton(): two soft buttons here */
	public boolean n() {
		return false;
	}

	/** hides the virtual keyboard: there is none beside the native editor, so this repaints the form */
	public void a(boolean visible) {
		repaint();
	}

	public void setKeyboardVisible(boolean visible) {
		a(visible);
	}

	/** getCurrent(): the form shown */
	public q getCurrent() {
		return current;
	}

	/** runs the runnable on the event thread, after the events before it */
	public void callSerially(Runnable r) {
		post(r);
	}

	/** onEditingComplete: puts the text of the native editor into the component (on the event thread) */
	public static void submitText(h_2 c, String text) {
		if (c != null) a().post(new Event(SUBMIT, 0, 0, c, text));
	}

	/** edits the component's text in the host's native editor; the text comes back through submitText */
	public void editString(h_2 c, int maxSize, int constraint, String text) {
		if (host != null) host.editString(c, maxSize, constraint, text);
	}

	// ---- forms

	boolean isEDT() {
		return Thread.currentThread() == edt;
	}

	/** makes the form the current one, on the event thread (waits for it when called from another thread) */
	void setCurrent(q f) {
		if (isEDT()) {
			showNow(f);
			return;
		}
		final Event e = new Event(SHOW, 0, 0, f, null);
		final boolean[] done = new boolean[1];
		post(new Runnable() {
			public void run() {
				try {
					e.run();
				} finally {
					synchronized (done) {
						done[0] = true;
						done.notifyAll();
					}
				}
			}
		});
		synchronized (done) {
			while (!done[0]) {
				try {
					done.wait();
				} catch (InterruptedException ie) {
					return;
				}
			}
		}
	}

	private void showNow(q f) {
		q old = current;
		if (old != null && old != f) {
			old.closeMenu();
			old.onHide();
			if (!(old instanceof l) && !(f instanceof l)) old.onExit();
			old.deinitTree();
		}
		current = f;
		if (f != null) {
			f.setBounds(0, 0, width, height);
			f.doLayout();
			if (old != f) {
				f.initTree();
				f.focusFirst();
				f.onShow();
				f.e_();
			}
		}
		repaint();
	}

	// ---- event thread

	private void post(Runnable r) {
		synchronized (queue) {
			queue.addElement(r);
			queue.notifyAll();
		}
	}

	/** asks for a repaint of the current form */
	void repaint() {
		synchronized (queue) {
			paintPending = true;
			queue.notifyAll();
		}
	}

	/** wakes the event thread (animations were registered) */
	void wake() {
		synchronized (queue) {
			queue.notifyAll();
		}
	}

	private void loop() {
		while (true) {
			Runnable task = null;
			synchronized (queue) {
				if (queue.isEmpty() && !paintPending) {
					q f = current;
					try {
						queue.wait(f != null && f.hasAnimations() ? 40 : 0);
					} catch (InterruptedException e) {
						return;
					}
				}
				if (!queue.isEmpty()) {
					task = (Runnable) queue.firstElement();
					queue.removeElementAt(0);
				}
			}
			try {
				if (task != null) {
					task.run();
					paintPending = true;
				}
				q f = current;
				if (f != null && f.hasAnimations() && f.animate()) paintPending = true;
				if (paintPending && queue.isEmpty()) paint();
			} catch (Throwable t) {
				com.c.a.h.c.a("toolkit event failed: " + t, 4);
				t.printStackTrace();
			}
		}
	}

	private void paint() {
		paintPending = false;
		GameController h = host;
		if (h == null || hidden) return;
		Graphics g = h.getGraphics();
		if (g == null) return;
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, width, height);
		q f = current;
		if (f != null) {
			f.paintComponent(new s(g));
		} else {
			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height);
		}
		h.flush();
	}
}
