package com.b.b;

import com.c.a.h_2;
import com.c.a.m;
import com.c.a.s;
import com.c.a.t;

import javax.microedition.lcdui.Canvas;

/**
 * Scrolls an image by key, drag and fling; offsets stay within the image bounds.
 */
public final class PageView extends h_2 {
	private t image = null;
	private int viewWidth, viewHeight;
	private int offsetX, offsetY, targetX, targetY;
	private int lastTouchX = -1, lastTouchY = -1, dragCount = 0;
	private int dragOffsetX, dragOffsetY; // the offsets where the drag began
	private com.c.a.a.c xFling, yFling;

	public PageView(t image, int viewWidth, int viewHeight) {
		this.image = image;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}
	
	// content size is the size of the image
	protected com.c.a.c.a a() {
		return new com.c.a.c.a(this.image.b(), this.image.n_());
	}

	public void b() {
		V().a(this);	
	}
	
	// paints the image, centred on an axis where it is smaller than the view
	public void a(s g) {
		if (this.image == null) return;

		int x = this.u() - this.offsetX;
		int y = this.v() - this.offsetY;
		// For example, an image 100 wide in a 240-wide view is drawn at x 70, whatever the offset.
		if (this.image.b() <= this.viewWidth) x = (this.viewWidth - this.image.b()) / 2;
		if (this.image.n_() <= this.viewHeight) y = (this.viewHeight - this.image.n_()) / 2;
		g.a(this.image, x, y);
	}
	
	// scrolls a third of the view per key press
	public void a(int keyCode) {
		if (this.image == null) return;

		super.a(keyCode);

		switch (m.a().e(keyCode)) {
		case Canvas.LEFT:
			// Each press moves a third of the view, e.g. 80 px in a 240-wide view; the fling
			// starts from the current offset.
			targetX = Math.max(0, targetX - (viewWidth / 3));
			xFling = com.c.a.a.c.b(offsetX, targetX, 800);
			xFling.a();
			break;
		case Canvas.RIGHT:
			targetX = Math.min(image.b() - viewWidth, targetX + (viewWidth / 3));
			xFling = com.c.a.a.c.b(offsetX, targetX, 800);
			xFling.a();
			break;
		case Canvas.UP:
			targetY = Math.max(0, targetY - (viewHeight / 3));
			yFling = com.c.a.a.c.b(offsetY, targetY, 800);
			yFling.a();
			break;
		case Canvas.DOWN:
			targetY = Math.min(image.n_() - viewHeight, targetY + (viewHeight / 3));
			yFling = com.c.a.a.c.b(offsetY, targetY, 800);
			yFling.a();
			break;
		}
	}
		
	public void a(int x, int y) {
		if (this.image == null) return;

		// -1 means no drag is in progress; the first move records where it began.
		if (lastTouchX == -1) {
			lastTouchX = x;
			lastTouchY = y;
			dragOffsetX = offsetX;
			dragOffsetY = offsetY;
		}
		
		// the drag start stays in lastTouch: the fling on release goes on in the drag's direction
		this.offsetX = Math.max(0, Math.min(dragOffsetX + x - lastTouchX, image.b() - this.viewWidth));
		this.offsetY = Math.max(0, Math.min(dragOffsetY + y - lastTouchY, image.n_() - this.viewHeight));

		dragCount++;
	}
			
	// after a real drag, keeps the movement going in the drag direction
	public void b(int x, int y) {
		// Five or more moves are needed to start a fling; the direction compares the release point
		// with the drag start.
		if (dragCount > 4) {
			float temp = (lastTouchX < x) ? 0.2f : -0.2f;
			xFling = com.c.a.a.c.a(offsetX, temp, 0.0004f);
			xFling.a();
			temp = (lastTouchY < y) ? 0.2f : -0.2f;
			yFling = com.c.a.a.c.a(offsetY, temp, 0.0004f);
			yFling.a();
		}
		
		dragCount = 0;
		lastTouchX = lastTouchY = -1;
	}
	
	public boolean c() {
		if (this.image == null) return false;
		boolean alive = false;

		if (xFling != null) {
			// A finished fling's last value is still applied, and this call still returns true.
			offsetX = xFling.c();
			if (xFling.b()) xFling = null;
			offsetX = Math.max(0, Math.min(offsetX, image.b() - this.y()));
			alive = true;
		}
		if (yFling != null) {
			offsetY = yFling.c();
			if (yFling.b()) yFling = null;
			offsetY = Math.max(0, Math.min(offsetY, image.n_() - this.z()));
			alive = true;
		}

		return alive;
	}
	
	protected void d() {
		if (V() != null) V().b(this);
		super.d();
	}
}
