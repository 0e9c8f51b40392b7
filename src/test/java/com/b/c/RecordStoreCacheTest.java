package com.b.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Phone;
import com.app.session.AppConfig;
import com.b.ui.screen.BaseFormScreen;
import com.b.ui.screen.HintScreen;
import com.c.a.q;
import com.c.a.t;

import org.junit.Test;

public class RecordStoreCacheTest {

	/** shows a page with the logo "L7" and waits until the logo (a grey server image) is in the new page's title */
	private static void showLogoPage(AppConfig session) throws Exception {
		Phone.answered();
		q old = Phone.form();
		session.setResponseType("text");
		session.onResponse("id=7;logo=L7\nSeven\ntext".getBytes(), null, null);
		Phone.waitUntil(() -> {
			q page = Phone.form();
			t logo = page != old && page instanceof BaseFormScreen ? page.as().ao() : null;
			return logo != null && (logo.getRGB()[825] & 0xFFFFFF) == 0xDDDDDD;
		});
	}

	@Test
	public void imageShownOnceComesFromTheRecordStoreNextTime() throws Exception {
		AppConfig session = Phone.activate();
		Phone.waitFor(HintScreen.class);
		showLogoPage(session);
		Phone.waitForServer("image id=L7");
		showLogoPage(session);
		assertFalse(Phone.serverSaid("image id=L7"));

		RecordStoreHelper store = new RecordStoreHelper("test");
		int id = store.addEntry("k", "--abc".getBytes(), 2, 3, null);
		assertEquals("abc", new String(store.readBytes(id)));
		assertTrue(store.writeBytes(id, "def".getBytes()));
		assertEquals("def", new String(store.readBytes(id)));
		assertFalse(store.writeBytes(id + 99, "ghi".getBytes())); // no such record: not saved
	}
}
