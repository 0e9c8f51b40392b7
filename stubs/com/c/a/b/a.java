/*
 * Stand-in for ActionEvent (LWUIT's com.sun.lwuit.events.ActionEvent) of the UI toolkit bundled
 * (obfuscated) with the app, an LWUIT-like library that can't be had: com.c.a.b.a
 * (also named com.toolkit.widget.event.Event). Tells a listener which component fired.
 */
package com.c.a.b;

public class a {

	private final Object source;

	public a(Object source) {
		this.source = source;
	}

	/** getSource() */
	public Object a() {
		return source;
	}

	public Object getSource() {
		return a();
	}
}
