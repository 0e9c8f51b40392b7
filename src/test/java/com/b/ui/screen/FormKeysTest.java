package com.b.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Phone;
import com.app.session.AppConfig;
import com.c.a.c_2;
import com.c.a.h_2;
import com.c.a.j;

import java.util.Vector;

import org.junit.Test;

public class FormKeysTest {

	@Test
	public void keysMoveTheFocusAndReachTheFocusedItemNextReachesTheScreenAndLayoutsKeepChildrenInside() throws Exception {
		AppConfig session = Phone.activate();
		Phone.waitFor(HintScreen.class);
		show(session, "multiselect", "id=12;back=1;exit=0\nt\nPick\nA,a\nB,b\nC,c");
		Vector boxes = inside(Phone.waitFor(MultiSelectScreen.class));
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.UP);
		Phone.key(Phone.UP);
		Phone.key(Phone.FIRE);
		String states = "";
		for (int i = 0; i < boxes.size(); i++) {
			if (boxes.elementAt(i) instanceof c_2) {
				states += ((c_2) boxes.elementAt(i)).r() ? "x" : "-";
			}
		}
		assertEquals("x-x", states);
		Phone.key(Phone.RIGHT_SOFT); // Next
		Phone.waitForServer("page=12 action=next a.t=a,c");

		inside(Phone.waitFor(BranchListForm.class));
		show(session, "qrpage", "id=17;back=1;exit=0\nOrder\\nFill in every field, then press Next\n0\n"
				+ "2~A text long enough to wrap over more than one line of the screen.\n3~q~Quantity~2~1~3\n"
				+ "3~d~When~7~1~0\n4~s~Size~Small,S~Medium,M~Large,L");
		inside(Phone.waitFor(QrPageScreen.class));
	}

	private static void show(AppConfig session, String type, String page) throws Exception {
		Phone.answered();
		session.setResponseType(type);
		session.onResponse(page.getBytes(), null, null);
	}

	/** Asserts that every component of the form lies inside its container (or its scrolled area); returns them. */
	private static Vector inside(j form) {
		Vector all = new Vector();
		all.addElement(form.l(0).F());
		for (int n = 0; n < all.size(); n++) {
			h_2 c = (h_2) all.elementAt(n);
			j p = c.F();
			assertTrue(c + " in " + p, c.u() >= 0 && c.v() >= 0 && c.u() + c.y() <= Math.max(p.y(), p.D())
					&& c.v() + c.z() <= Math.max(p.z(), p.E()));
			for (int i = 0; c instanceof j && i < ((j) c).aq(); i++) {
				all.addElement(((j) c).l(i));
			}
		}
		return all;
	}
}
