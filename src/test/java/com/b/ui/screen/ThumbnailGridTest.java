package com.b.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Phone;
import com.b.b.PageContainer;
import com.c.a.a_2;

import org.junit.Test;

public class ThumbnailGridTest {

	private static a_2 tile(int i) {
		return (a_2) ((PageContainer) Phone.find(Phone.form(), PageContainer.class)).l(i);
	}

	@Test
	public void placeholdersTurnIntoThumbnailsAsWideAsTheirColumnAndPickingOneOpensItsPage() throws Exception {
		Phone.activate();
		Phone.waitFor(HintScreen.class);
		Phone.showPage("19");
		assertEquals(32, tile(3).ao().b()); // the placeholder, fetched last
		Phone.waitForServer("image id=img-blue ");
		Phone.waitUntil(() -> tile(2).ao().b() != 32);
		assertTrue(tile(2).y() - tile(2).ao().b() < 3); // fills its column
		Phone.key(Phone.FIRE);
		Phone.waitForServer("page=19 action=open a.gallery=img-red item=121 state=121");
		Phone.waitFor(TimedImageView.class);
	}
}
