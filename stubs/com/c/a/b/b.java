/*
 * Stand-in for ActionListener (LWUIT's com.sun.lwuit.events.ActionListener) of the UI toolkit bundled
 * (obfuscated) with the app, an LWUIT-like library that can't be had: com.c.a.b.b
 * (also named com.toolkit.widget.event.EventListener).
 */
package com.c.a.b;

public interface b {

	/** actionPerformed(ActionEvent) */
	void a(a event);
}
