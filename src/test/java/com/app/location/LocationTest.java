package com.app.location;

import static org.junit.Assert.assertEquals;

import com.Phone;
import com.app.session.AppConfig;
import com.app.util.StringTable;

import org.junit.BeforeClass;
import org.junit.Test;

public class LocationTest {

	private static AppConfig session;

	@BeforeClass
	public static void activate() throws Exception {
		session = Phone.activate();
	}

	/** the session shows the page as if the server had sent it */
	private static void show(String type, String page) throws Exception {
		Phone.answered(); // the server's last answer is in
		session.setResponseType(type);
		session.onResponse(page.getBytes(), null, null);
	}

	@Test
	public void gpsFixIsSentAsTheValue() throws Exception {
		System.setProperty("location.latitude", "52.1");
		System.setProperty("location.longitude", "5.1");
		show("gps", "id=gps\nposition\nFinding your position\n91");
		Phone.waitForServer("page=gps action=next v.position=52.1,5.1");
	}

	@Test
	public void noPositionShowsTheErrorAndSendsItsCode() throws Exception {
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		show("gps", "id=gps\nposition\nFinding your position\n91");
		assertEquals(StringTable.get(805), Phone.waitFor(com.c.a.l.class).as().an());
		Phone.key(Phone.FIRE); // OK
		Phone.waitForServer("page=gps action=error error=91");
	}

	@Test
	public void serverLookupSendsTheServersPosition() throws Exception {
		show("remotelocation", "id=office\noffice\nLooking up the office\n92");
		Phone.waitForServer("page=office action=next v.office=52.3702,4.8952");
	}
}
