/*
 * Stand-in for the Transition base class of the UI toolkit bundled (obfuscated) with the app, an
 * LWUIT-like library that can't be had (no obfuscated name in the files; com.c.a.a.a here). It is the
 * type a form takes as its transition (q.b).
 */
package com.c.a.a;

public abstract class a {
}
