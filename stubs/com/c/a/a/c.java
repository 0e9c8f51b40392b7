/*
 * Stand-in for the Motion class of the UI toolkit bundled (obfuscated) with the app, an LWUIT-like
 * library that can't be had: com.c.a.a.c. A value that moves over time, by a spline (ease in and out)
 * or by friction (a start velocity slowed down evenly).
 */
package com.c.a.a;

public class c {

	private final boolean friction;
	private final int source, destination;
	private final float velocity, deceleration;
	private final int duration;
	private long startTime;

	private c(boolean friction, int source, int destination, float velocity, float deceleration, int duration) {
		this.friction = friction;
		this.source = source;
		this.destination = destination;
		this.velocity = velocity;
		this.deceleration = deceleration;
		this.duration = duration;
	}

	/** createSplineMotion(from, to, duration in ms) */
	public static c b(int from, int to, int duration) {
		return new c(false, from, to, 0, 0, duration);
	}

	/** createFrictionMotion(start, velocity in pixels/ms, friction in pixels/ms^2) */
	public static c a(int value, float velocity, float friction) {
		return new c(true, value, value, velocity, friction, friction > 0 ? (int) (Math.abs(velocity) / friction) : 0);
	}

	/** start() */
	public void a() {
		startTime = System.currentTimeMillis();
	}

	/** isFinished() */
	public boolean b() {
		return elapsed() >= duration;
	}

	/** getValue() */
	public int c() {
		long time = Math.min(elapsed(), duration);
		if (friction) {
			int distance = (int) (Math.abs(velocity) * time - deceleration * time * time / 2);
			return source + (velocity < 0 ? -distance : distance);
		}
		if (duration <= 0) return destination;
		float p = (float) time / duration;
		return source + (int) ((destination - source) * p * p * (3 - 2 * p));
	}

	private long elapsed() {
		return startTime == 0 ? duration : System.currentTimeMillis() - startTime;
	}
}
