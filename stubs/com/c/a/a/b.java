/*
 * Stand-in for CommonTransitions of the UI toolkit bundled (obfuscated) with the app, an LWUIT-like
 * library that can't be had: com.c.a.a.b. Forms change at once here: the slide is not animated.
 */
package com.c.a.a;

public class b extends a {

	private b() {
	}

	/** createSlide(type, forward, duration in ms) */
	public static b a(int type, boolean forward, int duration) {
		return new b();
	}
}
