/*
 * Stand-in for Command (LWUIT's com.sun.lwuit.Command) of the UI toolkit bundled (obfuscated) with the
 * app, an LWUIT-like library that can't be had: com.c.a.g_2 (also named com.ui.kit.Command and
 * com.toolkit.widget.Command). A name, an id and an icon; equal when name and id are.
 */
package com.c.a;

public class g_2 {

	private String name;
	private final int id;
	private final t icon;

	public g_2(String name) {
		this(name, null, 0);
	}

	public g_2(String name, int id) {
		this(name, null, id);
	}

	public g_2(String name, t icon) {
		this(name, icon, 0);
	}

	private g_2(String name, t icon, int id) {
		this.name = name;
		this.icon = icon;
		this.id = id;
	}

	/** getId() */
	public int a() {
		return id;
	}

	public int getId() {
		return a();
	}

	/** getCommandName() */
	public String b() {
		return name;
	}

	public String getName() {
		return b();
	}

	/** setCommandName(String) */
	public void a(String name) {
		this.name = name;
	}

	t icon() {
		return icon;
	}

	public boolean equals(Object o) {
		if (!(o instanceof g_2)) return false;
		g_2 c = (g_2) o;
		return id == c.id && (name == null ? c.name == null : name.equals(c.name));
	}

	public int hashCode() {
		return id * 31 + (name == null ? 0 : name.hashCode());
	}
}
