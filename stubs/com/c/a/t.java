/*
 * Stand-in for the Image class of the UI toolkit bundled (obfuscated) with the app, an LWUIT-like
 * library that can't be had: com.c.a.t (also named com.ui.kit.Image and com.toolkit.widget.Image).
 * It wraps a MIDP lcdui Image.
 */
package com.c.a;

public class t {

	/** the MIDP image; s draws it */
	javax.microedition.lcdui.Image image;

	t(javax.microedition.lcdui.Image image) {
		this.image = image;
	}

	/** createImage(byte[],int,int): IllegalArgumentException when the data is no image */
	public static t a(byte[] data, int offset, int length) {
		return new t(javax.microedition.lcdui.Image.createImage(data, offset, length));
	}

	public static t createImage(byte[] data, int offset, int length) {
		return a(data, offset, length);
	}

	/** a mutable image of the given size, filled with the colour 0xRRGGBB */
	public static t a(int width, int height, int color) {
		javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(Math.max(1, width), Math.max(1, height));
		javax.microedition.lcdui.Graphics g = img.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		return new t(img);
	}

	/** an immutable image of ARGB pixels */
	public static t createRGBImage(int[] rgb, int width, int height) {
		return new t(javax.microedition.lcdui.Image.createRGBImage(rgb, width, height, true));
	}

	public int b() {
		return image.getWidth();
	}

	public int getWidth() {
		return b();
	}

	public int n_() {
		return image.getHeight();
	}

	public int getHeight() {
		return n_();
	}

	/** a copy scaled to the width, keeping the aspect ratio */
	public t b(int width) {
		return scaled(width, (int) ((long) n_() * Math.max(1, width) / b()));
	}

	/** a copy scaled to the height, keeping the aspect ratio */
	public t c(int height) {
		return scaled((int) ((long) b() * Math.max(1, height) / n_()), height);
	}

	public t scaledToWidth(int width) {
		return b(width);
	}

	public t scaledToHeight(int height) {
		return c(height);
	}

	/** Graphics drawing on this image (mutable images only) */
	public s a() {
		return new s(image.getGraphics());
	}

	/** the ARGB pixels, row by row */
	public int[] getRGB() {
		int w = b(), h = n_();
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		return rgb;
	}

	// nearest neighbour sampling
	private t scaled(int width, int height) {
		width = Math.max(1, width);
		height = Math.max(1, height);
		int w = b(), h = n_();
		if (width == w && height == h) return this;
		int[] src = getRGB();
		int[] dst = new int[width * height];
		for (int y = 0; y < height; y++) {
			int row = (y * h / height) * w;
			for (int x = 0; x < width; x++) {
				dst[y * width + x] = src[row + x * w / width];
			}
		}
		return createRGBImage(dst, width, height);
	}
}
