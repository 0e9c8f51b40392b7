package com.b.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Phone;
import com.app.session.AppConfig;

import org.junit.Test;

public class TextPageTest {

	@Test
	public void textPagesShowScrollAskForHintAndLeave() throws Exception {
		AppConfig s = Phone.activate();
		HintScreen hint = (HintScreen) Phone.waitFor(HintScreen.class);
		assertEquals("Welcome", hint.as().an());
		assertTrue(hint.textArea.j().startsWith("This flow shows"));
		Phone.key(Phone.RIGHT_SOFT); // Menu: Next, Hint
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.waitForServer("page=1 action=hint");
		Phone.waitFor(FormScreen.class);
		StringBuffer text = new StringBuffer("id=2;back=1\nLong");
		for (int i = 0; i < 60; i++) {
			text.append("\nLine ").append(i);
		}
		s.setResponseType("form");
		s.onResponse(text.toString().getBytes(), null, null);
		FormScreen form = (FormScreen) Phone.form();
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		int down = form.contentPanel.N();
		Phone.key(Phone.UP);
		assertTrue(down > form.contentPanel.N() && form.contentPanel.N() > 0);
		Phone.key(Phone.FIRE);
		Phone.waitForServer("page=2 action=next");
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return Phone.form().getClass() == BaseFormScreen.class;
			}
		});
		Phone.key(Phone.RIGHT_SOFT); // Next
		Phone.waitForServer("page=3 action=next");
	}
}
