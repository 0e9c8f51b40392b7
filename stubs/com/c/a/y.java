/*
 * Stand-in for MediaComponent (LWUIT's com.sun.lwuit.MediaComponent) of the UI toolkit bundled
 * (obfuscated) with the app, an LWUIT-like library that can't be had: com.c.a.y (also named
 * com.ui.kit.MediaView). Shows a player's video through its VideoControl: the picture that
 * initDisplayMode(USE_GUI_PRIMITIVE) gives (an lcdui Image or ImageItem), replaced by the last
 * snapshot taken; starts and stops the player.
 */
package com.c.a;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class y extends h_2 {

	private final Player player;
	private VideoControl video;
	private t picture;
	// the picture scaled to the last size painted
	private t scaledFrom, scaled;
	private int scaledW, scaledH;

	public y(Player player) {
		super("MediaComponent");
		this.player = player;
		try {
			if (player.getState() == Player.UNREALIZED) player.realize();
			video = (VideoControl) player.getControl("VideoControl");
			if (video != null) {
				Object view = video.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
				if (view instanceof ImageItem) view = ((ImageItem) view).getImage();
				if (view instanceof Image) picture = new t((Image) view);
			}
		} catch (MediaException e) {
			video = null;
		} catch (RuntimeException e) {
			// no video of this player (or its display mode was set elsewhere): shows no picture
		}
	}

	/** start(): plays */
	public void i() {
		try {
			player.start();
			if (video != null) video.setVisible(true);
		} catch (MediaException e) {
			com.c.a.h.c.a("media start failed: " + e.getMessage());
		}
		W();
	}

	/** stop(): pauses */
	public void j() {
		try {
			player.stop();
			if (video != null) video.setVisible(false);
		} catch (MediaException e) {
			com.c.a.h.c.a("media stop failed: " + e.getMessage());
		}
		W();
	}

	public void start() {
		i();
	}

	public void stop() {
		j();
	}

	/** setFullScreen(boolean) */
	public void setFullScreen(boolean b) {
		try {
			if (video != null) video.setDisplayFullScreen(b);
		} catch (MediaException e) {
			com.c.a.h.c.a("full screen video failed: " + e.getMessage());
		}
	}

	/** VideoControl.getSnapshot(encoding): the picture's bytes, null when it can't be taken */
	public byte[] getSnapshot(String encoding) {
		if (video == null) return null;
		try {
			byte[] data = video.getSnapshot(encoding);
			if (data != null) {
				try {
					picture = t.a(data, 0, data.length);
					W();
				} catch (IllegalArgumentException e) {
					// an encoding that lcdui can't show: keeps the last picture
				}
			}
			return data;
		} catch (MediaException e) {
			return null;
		}
	}

	/** the video's size */
	protected com.c.a.c.a a() {
		if (picture != null) return new com.c.a.c.a(picture.b(), picture.n_());
		if (video != null) return new com.c.a.c.a(video.getSourceWidth(), video.getSourceHeight());
		return new com.c.a.c.a(0, 0);
	}

	/** the picture, centred and scaled down to fit */
	public void a(s g) {
		t p = picture;
		if (p == null) return;
		int w = y() - inset(com.c.a.g.c.LEFT) - inset(com.c.a.g.c.RIGHT);
		int h = z() - inset(com.c.a.g.c.TOP) - inset(com.c.a.g.c.BOTTOM);
		if (w <= 0 || h <= 0) return;
		if (p != scaledFrom || w != scaledW || h != scaledH) {
			scaledFrom = p;
			scaledW = w;
			scaledH = h;
			if (p.b() > w) p = p.b(w);
			if (p.n_() > h) p = p.c(h);
			scaled = p;
		}
		p = scaled;
		g.a(p, u() + inset(com.c.a.g.c.LEFT) + (w - p.b()) / 2, v() + inset(com.c.a.g.c.TOP) + (h - p.n_()) / 2);
	}
}
