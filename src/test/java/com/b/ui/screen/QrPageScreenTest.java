package com.b.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Phone;
import com.app.session.AppConfig;
import com.c.a.a_2;
import com.c.a.ac;
import com.c.a.ai;
import com.c.a.h_2;

import java.util.Vector;

import org.junit.Test;

public class QrPageScreenTest {

	@Test
	public void oneDialogListsEveryInvalidEntryAndValidValuesReachTheServer() throws Exception {
		AppConfig s = Phone.activate();
		Phone.waitFor(HintScreen.class);
		s.setResponseType("qrpage"); // the sample flow's page 17 and an optional time
		s.onResponse(("id=17\nYour order\n0\n1~img-shop\n2~A text\n3~quantity~Quantity~2~1~3\n3~note~Note~0~0~4\n"
				+ "3~delivery~Delivery date~6~1~0\n4~size~Size~Small,S~Medium,M~Large,L\n3~when~Time~8~0~0").getBytes(), null, null);
		final QrPageScreen page = (QrPageScreen) Phone.form();
		Phone.waitForServer("image id=img-shop");
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return ((a_2) Phone.find(page, a_2.class)).ao().b() > 32; // the placeholder's width
			}
		});
		Vector f = Phone.all(page, ai.class);
		String[] bad = { "1x", "12345", "32", "1", "2024", "25", "0" };
		for (int i = 0; i < bad.length; i++) {
			Phone.type((h_2) f.elementAt(i), bad[i]);
		}
		assertEquals("[ Quantity ]: Please enter digits only.\n[ Note ]: Please enter at most 4 characters..\n"
				+ "[ Delivery date ]: This field is required.\n[ Time ]: Invalid date or time.\n"
				+ "[ Size ]: Please select one item.\n", InputScreenTest.answer(InputScreenTest.press(Phone.RIGHT_SOFT)));
		Phone.type((h_2) f.elementAt(2), "31");
		Phone.type((h_2) f.elementAt(3), "4"); // no 31 April
		assertTrue(InputScreenTest.answer(InputScreenTest.press(Phone.RIGHT_SOFT)).contains("[ Delivery date ]: This field is required."));
		String[] good = { "12", "", "1", "2", "2024", "", "" };
		for (int i = 0; i < good.length; i++) {
			Phone.type((h_2) f.elementAt(i), good[i]);
		}
		for (int i = 0; i < 20; i++) {
			Phone.key(Phone.DOWN);
		}
		Phone.click((h_2) Phone.all(page, ac.class).elementAt(1));
		InputScreenTest.press(Phone.RIGHT_SOFT);
		String sent = Phone.waitForServer("page=17 action=next");
		assertTrue(sent, sent.contains("a.size=M v.17.delivery=01/02/2024 "));
		assertTrue(sent, sent.endsWith(" v.17.note= v.17.quantity=12 v.17.when="));
	}
}
