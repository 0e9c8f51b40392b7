package com.app.session;

import com.MobileApplication;
import com.Phone;
import com.b.ui.screen.BaseFormScreen;
import com.b.ui.screen.FormScreen;
import com.b.ui.screen.HintScreen;
import com.b.ui.screen.InputScreen;
import com.b.ui.screen.MultiSelectScreen;
import com.c.a.ai;
import com.c.a.q;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SessionTest {

	/** presses the key and waits for the next page */
	private static void press(int key, Class page) throws Exception {
		q old = Phone.form();
		Phone.key(key);
		Phone.waitUntil(() -> Phone.form() != old && Phone.form().getClass() == page);
	}

	@Test
	public void pagesFollowWithNextBackBranchAndExitAndTypedValuesReachTheServer() throws Exception {
		MobileApplication app = Phone.start();
		AppConfig session = Phone.activate();
		Phone.waitFor(HintScreen.class);
		Phone.key(Phone.RIGHT_SOFT); // the menu: Next, Hint
		press(Phone.FIRE, FormScreen.class);
		press(Phone.RIGHT_SOFT, BaseFormScreen.class); // Next
		press(Phone.LEFT_SOFT, FormScreen.class); // Back
		press(Phone.RIGHT_SOFT, BaseFormScreen.class);
		press(Phone.RIGHT_SOFT, InputScreen.class);
		Phone.type(Phone.find(Phone.form(), ai.class), "Alice");
		press(Phone.RIGHT_SOFT, InputScreen.class);
		Phone.waitForServer("page=4 action=next v.4.name=Alice");

		// a page with a logo, a branch command and Exit
		String page = "id=9;back=0;exit=1;logo=L9;branches=To 12:12\nNine\ntext";
		Phone.answered();
		session.setResponseType("text");
		session.onResponse(page.getBytes(), null, null);
		Phone.waitForServer("image id=L9 50x32");
		Phone.key(Phone.RIGHT_SOFT); // the menu: Next, To 12
		Phone.key(Phone.DOWN);
		press(Phone.FIRE, MultiSelectScreen.class);
		Phone.waitForServer("page=9 action=state state=12");
		session.setResponseType("text");
		session.onResponse(page.getBytes(), null, null);
		Phone.waitFor(BaseFormScreen.class);
		Phone.key(Phone.LEFT_SOFT); // Exit
		Phone.waitForServer("page=9 action=exit");
		Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != app && !session.messageHandler.receiverThread.isAlive());
	}
}
