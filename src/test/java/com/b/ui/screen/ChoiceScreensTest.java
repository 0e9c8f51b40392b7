package com.b.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Phone;
import com.app.session.AppConfig;
import com.b.b.PageContainer;
import com.c.a.a_2;
import com.c.a.q;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChoiceScreensTest {

	private static AppConfig session;

	@BeforeClass
	public static void activate() throws Exception {
		session = Phone.activate();
		Phone.waitFor(HintScreen.class);
	}

	/** item i of the shown list */
	private static a_2 item(int i) {
		return (a_2) ((PageContainer) Phone.find(Phone.form(), PageContainer.class)).l(i);
	}

	private static int imageWidth(final int i) throws Exception {
		Phone.waitUntil(() -> item(i).ao() != null);
		return item(i).ao().b();
	}

	private static void press(int key, Class page, String request) throws Exception {
		q old = Phone.form();
		Phone.key(key);
		Phone.waitForServer(request);
		Phone.waitUntil(() -> Phone.form() != old && page.isInstance(Phone.form()));
	}

	@Test
	public void choicesReachTheServerAndComeBackChosenWithTheirImagesFromTheCache() throws Exception {
		Phone.showPage("11");
		Phone.waitForServer("image id=img-banana ");
		int banana = imageWidth(1);
		Phone.key(Phone.DOWN);
		press(Phone.FIRE, MultiSelectScreen.class, "page=11 action=next a.fruit=banana");
		int ham = imageWidth(1);
		Phone.key(Phone.FIRE); // Cheese
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE); // Olives
		press(Phone.RIGHT_SOFT, BranchListForm.class, "page=12 action=next a.toppings=cheese,olives");
		int green = imageWidth(1);
		Phone.key(Phone.DOWN);
		press(Phone.FIRE, FormScreen.class, "page=13 action=open a.colour=Green item=102 state=102");

		press(Phone.LEFT_SOFT, BranchListForm.class, "page=102 action=back");
		assertTrue(item(1).r());
		assertEquals(green, item(1).ao().b());
		press(Phone.LEFT_SOFT, MultiSelectScreen.class, "page=13 action=back");
		assertTrue(item(0).r() && !item(1).r() && item(2).r());
		assertEquals(ham, item(1).ao().b());
		Phone.showPage("11");
		assertTrue(item(1).r());
		assertEquals(banana, item(1).ao().b());
	}

	@Test
	public void branchImageGoesToItsItemAfterASkippedRowAndAMenuWithoutItemsIsNotLeftByNext() throws Exception {
		Phone.answered();
		session.setResponseType("branch");
		session.onResponse("id=70;back=1\n1\nc\nPick\nBad,x\nGreen,102,img-s3".getBytes(), null, null);
		Phone.waitUntil(() -> Phone.form() instanceof BranchListForm && item(0).ao() != null);
		session.onResponse("id=71;back=1\n1".getBytes(), null, null); // a group id and nothing more
		assertEquals("Invalid", Phone.waitFor(BranchListForm.class).as().an());
		q invalid = Phone.form();
		session.onResponse("id=72;back=1\n1\nc\nPick\nBad".getBytes(), null, null); // no row makes an item
		assertTrue(Phone.form() != invalid && Phone.all(Phone.form(), com.c.a.ac.class).isEmpty());

		session.setResponseType("imagemenu");
		session.onResponse("id=50;back=1\nk\nPick".getBytes(), null, null);
		Phone.waitFor(ImageMenuScreen.class);
		Phone.key(Phone.RIGHT_SOFT); // Next: "Please select an item"
		Phone.key(Phone.FIRE); // OK
		press(Phone.LEFT_SOFT, q.class, "page=50 action=back"); // the first request from the page
	}
}
