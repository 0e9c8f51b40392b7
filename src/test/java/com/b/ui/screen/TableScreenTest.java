package com.b.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Phone;
import com.app.session.AppConfig;
import com.b.b.BoundedScroller;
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
