package com.app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.Phone;
import com.b.ui.screen.HintScreen;
import com.c.a.ah;
import com.c.a.l;

import org.junit.Test;

public class IncomingMessageTest {

	/** the message dialog's text, then OK */
	private static String message() throws Exception {
		String text = ((ah) Phone.find(Phone.waitFor(l.class), ah.class)).getText();
		Phone.key(Phone.LEFT_SOFT);
		return text;
	}

	@Test
	public void queuedMessageIsShownAHungRequestIsGivenUpAndCloseStopsTheReceiver() throws Exception {
		IncomingMessageHandler receiver = Phone.activate().messageHandler;
		Phone.waitFor(HintScreen.class);
		Phone.console("msg Hello");
		assertEquals("Hello", message());
		Phone.console("hold");
		Phone.waitForServer("message request held");
		Phone.console("msg Later"); // asked for again after the timeout, not after the held answer (a minute)
		assertEquals("Later", message());
		receiver.close();
		receiver.receiverThread.join(2000);
		assertFalse(receiver.receiverThread.isAlive());
	}
}
