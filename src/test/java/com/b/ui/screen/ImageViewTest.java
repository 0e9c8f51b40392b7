package com.b.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.Phone;
import com.app.session.AppConfig;
import com.b.b.PageView;
import com.c.a.m;
import com.c.a.t;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class ImageViewTest {

	private static int offset(PageView view, String name) {
		return ((Integer) Phone.field(view, name)).intValue();
	}

	@Test
	public void imagePansWithKeysAndFlingsAndEachPageMovesOnOnce() throws Exception {
		AppConfig session = Phone.activate();
		Phone.waitFor(HintScreen.class);
		Phone.showPage("121"); // until Next
		Phone.waitUntil(() -> Phone.find(Phone.form(), PageView.class) != null);
		PageView view = (PageView) Phone.find(Phone.form(), PageView.class);
		Phone.key(Phone.RIGHT); // the image takes the focus
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.DOWN);
		Phone.waitUntil(() -> offset(view, "offsetX") > 0 && offset(view, "offsetY") > 0);
		Thread.sleep(1000); // the keys' 800 ms motions are over
		int x = offset(view, "offsetX");
		m.a().pointerPressed(60, 100);
		for (int i = 1; i <= 6; i++) {
			m.a().pointerDragged(60 + i, 100);
		}
		m.a().pointerReleased(66, 100);
		Phone.idle();
		int dragged = offset(view, "offsetX");
		assertEquals(x + 5, dragged); // as far as the finger went
		Phone.waitUntil(() -> offset(view, "offsetX") > dragged + 20); // the fling goes on
		Phone.key(Phone.FIRE);
		Phone.waitForServer("page=121 action=next");
		Phone.waitUntil(() -> Phone.form() instanceof TimedImageView && Phone.find(Phone.form(), PageView.class) != view);
		Phone.key(Phone.FIRE); // page 20 before its 10 seconds
		Phone.waitForServer("page=20 action=next");
		AutoCloseImageView auto = (AutoCloseImageView) Phone.waitFor(AutoCloseImageView.class);
		Phone.waitForServer("page=21 action=next"); // after 5 seconds
		Phone.answered();
		auto.showImage(t.a(8, 8, 0), "Again", "x", null); // shown again, it closes again
		auto.show();
		Phone.key(Phone.FIRE);
		Phone.waitForServer("action=next");
		Phone.answered();
		session.setResponseType("timedimage");
		session.onResponse("id=111\nT\nimg-red\n1".getBytes(), null, null); // cached, one second
		Phone.waitForServer("page=111 action=next");

		// the user leaves before the image arrives
		ServerSocket images = new ServerSocket(0);
		Phone.answered();
		session.setResponseType("timedimage");
		session.onResponse(("id=112\nT\nhttp://127.0.0.1:" + images.getLocalPort() + "/x\n1").getBytes(), null, null);
		TimedImageView left = (TimedImageView) Phone.form();
		Socket download = images.accept();
		Phone.key(Phone.FIRE);
		Phone.waitForServer("page=112 action=next");
		byte[] png = Files.readAllBytes(Paths.get("src/main/resources/titlelogo.png"));
		OutputStream out = download.getOutputStream();
		out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes());
		out.write(png);
		download.close();
		Thread.sleep(2000);
		assertFalse(Phone.serverSaid("action=next"));
		left.showImage(t.a(8, 8, 0), "Again", "x", null, 1); // shown again, it counts down again
		left.show();
		Phone.waitForServer("action=next");
	}
}
