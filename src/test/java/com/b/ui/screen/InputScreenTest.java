package com.b.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Phone;
import com.c.a.ah;
import com.c.a.ai;
import com.c.a.h_2;
import com.c.a.l;
import com.c.a.q;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class InputScreenTest {

	@BeforeClass
	public static void activate() throws Exception {
		Phone.activate();
		Phone.waitFor(HintScreen.class);
	}

	/** presses the key and waits for the next form (a dialog or the server's next page) */
	static q press(int key) throws Exception {
		final q old = Phone.form();
		Phone.key(key);
		Phone.waitUntil(new Phone.Condition() {
			public boolean holds() {
				return Phone.form() != old;
			}
		});
		return Phone.form();
	}

	/** the dialog's text, after OK */
	static String answer(q dialog) {
		String text = ((ah) Phone.find(dialog, ah.class)).j();
		Phone.key(Phone.LEFT_SOFT);
		return text;
	}

	/**
	 * "page|v1,v2..|expected": shows the sample flow's page, types the values into its fields, presses Next;
	 * expected is part of the dialog's text, or of the server's log line + "$".
	 */
	static void check(String k) throws Exception {
		String[] c = k.split("\\|");
		Vector f = Phone.all(Phone.showPage(c[0]), ai.class);
		String[] v = c[1].split(",", -1);
		for (int i = 0; i < v.length; i++) {
			Phone.type((h_2) f.elementAt(i), v[i]);
		}
		q next = press(Phone.RIGHT_SOFT);
		String got = next instanceof l ? answer(next) : Phone.waitForServer("page=" + c[0] + " action=next") + "$";
		assertTrue(k + " -> " + got, got.contains(c[2]));
	}

	@Test
	public void nameIsCheckedSentAndShownAgainAfterBack() throws Exception {
		Phone.showPage("3");
		InputScreen in = (InputScreen) press(Phone.RIGHT_SOFT);
		Phone.type(in.getInputField(), "A");
		assertEquals("Please enter at least 2 characters.", answer(press(Phone.RIGHT_SOFT)));
		Phone.type(in.getInputField(), "Ann");
		press(Phone.RIGHT_SOFT);
		Phone.waitForServer("page=4 action=next v.4.name=Ann");
		in = (InputScreen) press(Phone.LEFT_SOFT);
		assertEquals("Ann", in.getInputField().j());
	}

	@Test
	public void eachKeyboardAndLengthIsChecked() throws Exception {
		String[] cases = { "4| |Please fill in this field", "4|abcdefghijklmnopqrstu|at most 20 characters.",
				"5|bob|valid e-mail", "5|@x.nl|valid e-mail", "5|bob@|valid e-mail", "5|bob@x.nl|=bob@x.nl$",
				"6|4a|digits only", "6|1234|at most 3 characters.", "6|42|=42$", "7|+31 6|valid phone",
				"7|3+1|valid phone", "7|+316|=+316$", "8|1.8.5|valid number", "8|1.85|=1.85$",
				"9|www.x.nl|=www.x.nl$", "10|123|at least 4 characters.", "10|1234|=1234$" };
		for (int i = 0; i < cases.length; i++) {
			check(cases[i]);
		}
	}
}
