package com.b.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.Phone;
import com.app.session.AppConfig;
import com.b.b.PageContainer;
import com.c.a.a_2;
import com.c.a.t;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.BeforeClass;
import org.junit.Test;

public class ThumbnailGridTest {

	private static AppConfig session;

	@BeforeClass
	public static void activate() throws Exception {
		session = Phone.activate();
		Phone.waitFor(HintScreen.class);
	}

	private static a_2 tile(int i) {
		return (a_2) ((PageContainer) Phone.find(Phone.form(), PageContainer.class)).l(i);
	}

	@Test
	public void placeholdersTurnIntoThumbnailsAsWideAsTheirColumnAndPickingOneOpensItsPage() throws Exception {
		Phone.showPage("19");
		assertEquals(32, tile(3).ao().b()); // the placeholder, fetched last
		Phone.waitForServer("image id=img-blue ");
		Phone.waitUntil(() -> tile(2).ao().b() != 32);
		assertTrue(tile(2).y() - tile(2).ao().b() < 3); // fills its column
		Phone.key(Phone.FIRE);
		Phone.waitForServer("page=19 action=open a.gallery=img-red item=121 state=121");
		Phone.waitFor(TimedImageView.class);
	}

	@Test
	public void tilesLoadedAgainWaitForTheLoaderStillFetching() throws Exception {
		ServerSocket images = new ServerSocket(0);
		final String url = "http://127.0.0.1:" + images.getLocalPort() + "/x";
		Phone.answered();
		session.setResponseType("thumbs");
		session.onResponse(("id=31\ngallery\nG\n2\nA~1~" + url).getBytes(), null, null);
		final ThumbnailGrid grid = (ThumbnailGrid) Phone.form();
		Socket first = images.accept(); // the loader waits for the tile
		Thread again = new Thread(() -> grid.loadThumbnails("gallery", "G", 2, new t[1], new String[] { "A" },
				new int[] { 1 }, new String[] { url }, new String[] { "k" }));
		again.start();
		images.setSoTimeout(1000);
		try {
			images.accept();
			fail("a second loader fetches beside the first one");
		} catch (SocketTimeoutException e) {
			// the new tiles wait for the first loader
		}
		first.close();
		again.join(10000);
		images.close();
	}
}
