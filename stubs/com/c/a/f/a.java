/*
 * Stand-in for DefaultListModel of the UI toolkit bundled (obfuscated) with the app, an LWUIT-like
 * library that can't be had (no obfuscated name in the files; com.c.a.f.a here, also named
 * com.toolkit.widget.list.ListModel). The items of a list (w), in order; w uses the Vector methods.
 */
package com.c.a.f;

public class a extends java.util.Vector {

	public a() {
	}
}
