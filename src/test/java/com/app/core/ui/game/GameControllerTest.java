package com.app.core.ui.game;

import static org.junit.Assert.assertEquals;

import com.Phone;
import com.c.a.ai;
import com.c.a.h_2;


import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class GameControllerTest {

	@Test
	public void canvasKeyAndTapEditTheFocusedFieldInTheTextBoxAndOkBringsTheTextBack() throws Exception {
		Display display = Display.getDisplay(Phone.start()); // activation: the phone number field has the focus
		GameCanvasView view = (GameCanvasView) display.getCurrent();
		GameController controller = (GameController) Phone.field(view, "controller");
		TextBoxListener listener = new TextBoxListener(controller);
		ai field = (ai) Phone.find(Phone.form(), ai.class);

		view.keyPressed(Phone.FIRE);
		view.keyReleased(Phone.FIRE);
		TextBox box = textBox(controller);
		shown(display, box);
		box.setString("0612345678");
		listener.commandAction(GameController.getOkCommand(), box);
		Phone.idle();
		assertEquals("0612345678", field.j());
		shown(display, view);

		// a tap on the field opens the text box too; Cancel keeps the text
		int x = 0, y = 0;
		for (h_2 c = field; c != null; c = c.F()) {
			x += c.u() - (c == field ? 0 : c.getScrollX());
			y += c.v() - (c == field ? 0 : c.N());
		}
		view.pointerPressed(x + 2, y + 2);
		view.pointerReleased(x + 2, y + 2);
		box = textBox(controller);
		box.setString("1");
		listener.commandAction(new Command("Cancel", Command.CANCEL, 2), box);
		Phone.idle();
		assertEquals("0612345678", field.j());
		shown(display, view);
	}

	private static TextBox textBox(GameController controller) throws Exception {
		Phone.waitUntil(() -> GameController.getTextBox(controller) != null);
		return GameController.getTextBox(controller);
	}

	private static void shown(Display display, Object d) throws Exception {
		Phone.waitUntil(() -> display.getCurrent() == d);
	}
}
