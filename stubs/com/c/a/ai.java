/*
 * Stand-in for TextField (LWUIT's com.sun.lwuit.TextField) of the UI toolkit bundled (obfuscated) with
 * the app, an LWUIT-like library that can't be had: com.c.a.ai (also named
 * com.toolkit.widget.ResultItem). A one-row editable text area, edited in the phone's native text
 * editor on FIRE or on a character key.
 */
package com.c.a;

public class ai extends ah {

	public ai() {
		this(10);
	}

	/** TextField(columns) */
	public ai(int columns) {
		super("TextField", "");
		this.columns = columns;
	}

	/** setInputMode(String): the native editor picks its input mode from the constraint */
	public void b(String mode) {
	}

	public void setInputMode(String mode) {
		b(mode);
	}

	/** a flag of the original whose meaning is lost (always n(true)); it changes nothing here */
	public void n(boolean b) {
	}

	/** keyPressed: FIRE, or a character key that is no game action ('1', '0', '*', '#' ...), opens the native editor */
	public void a(int keyCode) {
		if (keyCode > 0 && m.a().e(keyCode) == 0) {
			edit();
		} else {
			super.a(keyCode);
		}
	}
}
