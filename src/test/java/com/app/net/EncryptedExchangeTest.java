package com.app.net;

import static org.junit.Assert.assertTrue;

import com.Phone;
import com.b.ui.screen.HintScreen;
import com.c.a.ah;
import com.c.a.l;

import org.junit.Test;

public class EncryptedExchangeTest {

	/** Next from the first page's menu; the dialog's text, then OK and the page again */
	private static String next() throws Exception {
		Phone.key(Phone.RIGHT_SOFT);
		Phone.key(Phone.FIRE);
		String text = ((ah) Phone.find(Phone.waitFor(l.class), ah.class)).getText();
		Phone.key(Phone.LEFT_SOFT);
		Phone.waitFor(HintScreen.class);
		return text;
	}

	@Test
	public void corruptAnswerAndStoppedServerGiveErrorDialogs() throws Exception {
		Phone.activate();
		Phone.waitFor(HintScreen.class);
		Phone.console("corrupt");
		Phone.waitForServer("fail its checksum");
		assertTrue(next().startsWith("Encryption error"));
		Phone.console("quit");
		Phone.waitForServer("stopped");
		assertTrue(next().startsWith("Connection error"));
	}
}
