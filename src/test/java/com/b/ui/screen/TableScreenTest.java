package com.b.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.Phone;
import com.app.session.AppConfig;
import com.b.b.BoundedScroller;
import com.b.b.FormCache;
import com.b.b.FormKey;
import com.b.b.PageContainer;
import com.c.a.k;

import org.junit.BeforeClass;
import org.junit.Test;

public class TableScreenTest {

	private static AppConfig session;

	@BeforeClass
	public static void activate() throws Exception {
		session = Phone.activate();
		Phone.waitFor(HintScreen.class);
	}

	@Test
	public void rowWithAnIdOpensItsItemWithOpenOrFireAndNextGoesOn() throws Exception {
		Phone.showPage("18");
		Phone.key(Phone.LEFT_SOFT); // Open, on the first row
		Phone.waitForServer("page=18 action=open item=111 state=111");
		Phone.waitFor(FormScreen.class);
		Phone.showPage("18");
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.waitForServer("page=18 action=open item=112 state=112");
		Phone.waitFor(FormScreen.class);
		Phone.showPage("18");
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE); // no id: stays
		Phone.key(Phone.RIGHT_SOFT);
		assertTrue(Phone.waitForServer("page=18 action=").endsWith("page=18 action=next"));
		Phone.waitFor(ThumbnailGrid.class);
	}

	@Test
	public void tableWithoutHeaderOrWithShortRowsIsShownAndOpenWithoutARowStays() throws Exception {
		Phone.answered();
		session.setResponseType("table");
		session.onResponse("id=29\nNone\n3".getBytes(), null, null);
		Phone.waitFor(TableScreen.class);
		Phone.key(Phone.LEFT_SOFT); // Open, with no row
		assertFalse(Phone.serverSaid("toolkit event failed"));
		session.onResponse("id=30\nShort\n3\nNo~Item~Price\n1~Apple\n2~Pear~0.70~112".getBytes(), null, null);
		BoundedScroller rows = (BoundedScroller) Phone.find(Phone.waitFor(TableScreen.class), BoundedScroller.class);
		assertEquals(112, ((FormKey) rows.getSelected()).getKey().intValue()); // the short row is left out

		FormCache cache = new FormCache(); // the renderer of a second list keeps the columns
		cache.setWidths(new int[] { 40 });
		FormKey row = new FormKey(new String[] { "a" }, null);
		cache.a(new BoundedScroller(), row, 0, false);
		assertNotNull(cache.a(new BoundedScroller(), row, 0, false));
	}

	@Test
	public void columnsTakeTheWidthOfTheirLongestTextAndScrollSidewaysWithTheHeader() throws Exception {
		Phone.answered();
		session.setResponseType("table");
		session.onResponse("id=28\nWide\n3\nNo~Name~Total amount\n1~A long apple description~5.00~111".getBytes(), null, null);
		TableScreen table = (TableScreen) Phone.waitFor(TableScreen.class);
		PageContainer header = (PageContainer) Phone.find((PageContainer) Phone.find(table, PageContainer.class), PageContainer.class);
		BoundedScroller rows = (BoundedScroller) Phone.find(table, BoundedScroller.class);
		k font = table.getStyle().getFont();
		assertEquals(font.stringWidth("A long apple description") + 5, header.l(1).D());
		assertEquals(font.stringWidth("Total amount") + 5, header.l(2).D());
		Phone.key(Phone.RIGHT);
		assertEquals(50, rows.getScrollX());
		assertEquals(48, header.getScrollX());
		Phone.key(Phone.LEFT);
		assertEquals(0, rows.getScrollX());
		assertEquals(-2, header.getScrollX());
	}
}
