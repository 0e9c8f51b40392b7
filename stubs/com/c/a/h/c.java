/*
 * Stand-in for Log (LWUIT's com.sun.lwuit.util.Log) of the UI toolkit bundled (obfuscated) with the app,
 * an LWUIT-like library that can't be had: com.c.a.h.c (also named com.ui.kit.debug.Logger and
 * com.toolkit.widget.debug.Logger). Prints to System.out with the level: 1 debug, 2 info, 3 warning,
 * 4 error.
 */
package com.c.a.h;

public class c {

	private static final String[] LEVELS = { "DEBUG", "INFO", "WARNING", "ERROR" };

	private c() {
	}

	/** p(String): at the debug level */
	public static void a(String text) {
		a(text, 1);
	}

	/** p(String, level) */
	public static void a(String text, int level) {
		String name = level >= 1 && level <= LEVELS.length ? LEVELS[level - 1] : "DEBUG";
		System.out.println("[" + name + "] " + text);
	}

	public static void log(String text) {
		a(text);
	}

	public static void log(String text, int level) {
		a(text, level);
	}
}
