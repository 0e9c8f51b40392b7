package com.b.ui.screen;

import static org.junit.Assert.assertEquals;

import com.Phone;
import com.c.a.ai;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class DateTimeFieldTest {

	@BeforeClass
	public static void activate() throws Exception {
		InputScreenTest.activate();
	}

	@Test
	public void dateAndTimeAreSentAndShownAgain() throws Exception {
		InputScreenTest.check("15|31,12,1999,23,5|v.15.appointment=31/12/1999 23:05$");
		Vector f = Phone.all(Phone.showPage("15"), ai.class);
		String shown = "";
		for (int i = 0; i < f.size(); i++) {
			shown += ((ai) f.elementAt(i)).j() + " ";
		}
		assertEquals("31 12 1999 23 5 ", shown);
	}

	@Test
	public void rangesAndRequiredOrOptional() throws Exception {
		String required = "This field is required";
		String[] cases = { "14|,,|" + required, "14|0,1,2000|" + required, "14|32,1,2000|" + required,
				"14|1,0,2000|" + required, "14|1,13,2000|" + required, "14|31,4,2000|" + required, "14|1,1,200|" + required,
				"14|1,1,2000|=01/01/2000 ", "14|31,12,9999|=31/12/9999 ", "16|,|" + required, "16|24,0|" + required,
				"16|0,60|" + required, "16|-1,0|" + required, "16|0,0| 00:00$", "16|23,59| 23:59$",
				"15|1,1,2000,,|Invalid date or time", "15|,,,,|v.15.appointment=$" };
		for (int i = 0; i < cases.length; i++) {
			InputScreenTest.check(cases[i]);
		}
	}
}
