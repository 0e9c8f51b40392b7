/*
 * Stand-in for ListCellRenderer of the UI toolkit bundled (obfuscated) with the app, an LWUIT-like
 * library that can't be had: com.c.a.f.b. Gives the component that paints one row of a list (w).
 */
package com.c.a.f;

public interface b {

	/** getListCellRendererComponent(list, value, index, isSelected) */
	com.c.a.h_2 a(com.c.a.w list, Object value, int index, boolean selected);
}
