package com.app.core.ui.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import com.c.a.h_2;
import com.c.a.m;

/**
 * The link between the UI toolkit's Display (com.c.a.m) and the MIDP host: shows the GameCanvasView on
 * the MIDlet's display, hands its key, pointer, size and show/hide events to the toolkit, gives the
 * toolkit the canvas to paint on, and edits a text field in a native TextBox (OK hands the text back
 * through TextBoxListener and PostCommandTask).
 */
public final class GameController {
	private static final Command OK_COMMAND = new Command("OK", Command.OK, 1);
	private static final Command CANCEL_COMMAND = new Command("Cancel", Command.CANCEL, 2);

	private final javax.microedition.lcdui.Display display;
	private final GameCanvasView view;
	private final TextBoxListener listener;
	private TextBox textBox;
	private h_2 editTarget;

	private GameController(MIDlet midlet) {
		display = javax.microedition.lcdui.Display.getDisplay(midlet);
		view = new GameCanvasView(this);
		view.setFullScreenMode(true);
		listener = new TextBoxListener(this);
	}

	/** Shows the game canvas on the MIDlet's display and connects it to the toolkit's Display. */
	public static void init(MIDlet midlet) {
		GameController controller = new GameController(midlet);
		controller.setShown(true);
		m.a().setHost(controller);
	}

	// ---- what the toolkit's Display uses

	public int getWidth() {
		return view.getWidth();
	}

	public int getHeight() {
		return view.getHeight();
	}

	public int getGameAction(int keyCode) {
		return view.getGameAction(keyCode);
	}

	/** the canvas' off-screen graphics to paint the current form on */
	public Graphics getGraphics() {
		return view.getGraphics();
	}

	/** shows what was painted */
	public void flush() {
		view.flushGraphics();
	}

	/** opens a native TextBox with the text; OK gives it to the component, Cancel keeps the old one */
	public void editString(h_2 target, int maxSize, int constraint, String text) {
		if (text == null) text = "";
		int size = Math.max(1, Math.max(maxSize, text.length()));
		TextBox box;
		try {
			box = new TextBox("", text, size, constraint);
		} catch (IllegalArgumentException e) {
			// the text does not fit the constraint: edit it without one
			box = new TextBox("", text, size, TextField.ANY);
		}
		box.addCommand(OK_COMMAND);
		box.addCommand(CANCEL_COMMAND);
		box.setCommandListener(listener);
		editTarget = target;
		textBox = box;
		display.setCurrent(box);
	}

	/** shows the game canvas again */
	void setShown(boolean shown) {
		if (shown) {
			display.setCurrent(view);
		}
	}

	// ---- used by TextBoxListener and PostCommandTask

	static h_2 getEditTarget(GameController controller) {
		return controller.editTarget;
	}

	static TextBox getTextBox(GameController controller) {
		return controller.textBox;
	}

	static void setTextBox(GameController controller, TextBox box) {
		controller.textBox = box;
	}

	static Command getOkCommand() {
		return OK_COMMAND;
	}

	static GameController getGameView(GameController controller) {
		return controller;
	}

	// ---- canvas events (GameCanvasView)

	static void handleKeyPressed(GameController controller, int keyCode) {
		m.a().keyPressed(keyCode);
	}

	static void handleKeyReleased(GameController controller, int keyCode) {
		m.a().keyReleased(keyCode);
	}

	static void handlePointerDragged(GameController controller, int x, int y) {
		m.a().pointerDragged(x, y);
	}

	static void handlePointerPressed(GameController controller, int x, int y) {
		m.a().pointerPressed(x, y);
	}

	static void handlePointerReleased(GameController controller, int x, int y) {
		m.a().pointerReleased(x, y);
	}

	static void handleSizeChanged(GameController controller, int w, int h) {
		m.a().sizeChanged(w, h);
	}

	static void handleHideNotify(GameController controller) {
		m.a().hideNotify();
	}

	static void handleShowNotify(GameController controller) {
		m.a().showNotify();
	}
}
