/*
 * Shows a message and a number as scrollable text on an activation form and pages it with the up
 * and down keys. Commands whose label matches string table entries 10002 or 10003 trigger the
 * application's first or second action. Fire returns to the menu and feeds exitCommand through the
 * same matching.
 */
package com.b.ui.screen;

import com.MobileApplication;
import com.app.util.StringTable;
import com.c.a.ah;
import com.c.a.g_2;

import javax.microedition.lcdui.Canvas;

public final class ListForm extends ActivationForm {
	
	private ah textArea = null;

	private int pageStep;

	private boolean finished;

	public ListForm(MobileApplication app, String title, String phoneNumber) {
		super(app, title, phoneNumber);
		textArea = new ah();

		textArea.l(false);
		textArea.l(4096);
		textArea.h(y());
		textArea.Z().a((com.c.a.g.a) null);
		textArea.d(false);
		textArea.f(false);
		textArea.Z().e(0);
		textArea.n(2);

		contentPanel.m(true);
		pageStep = contentPanel.z() / 3;
	}

	/**
	 * Resets the content panel and the header on every call, and the containsItem check below
	 * means repeated opens reuse the one text component instead of stacking copies.
	 */
	public final void open(String message, String number) {
		
		this.contentPanel.c(false);
		this.removeComponent(this.headerPanel);
		this.contentPanel.am();
		this.finished = false;
		
		setMessage (message);
		
		textArea.a(number);
		textArea.n(textArea.al() > 1 ? textArea.al() : 2);

		if (!containsItem(textArea))
			this.contentPanel.a("Center", textArea);

		if(finished) {
			contentPanel.a("Center", null);
			return;
		}
	}

	public final boolean shouldHandle(g_2 cmd) {
		// Any exception here, such as one from a label or table lookup, is swallowed, and the
		// command still counts as handled.
		try {
			String firstAction = StringTable.get(10002);
			String secondAction = StringTable.get(10003);

			// Labels are compared with equals against table text fetched on every call, so only an
			// exact match triggers an action.
			if (cmd.b().equals(firstAction)) {
				application.performFirstAction();
			} else if (cmd.b().equals(secondAction)) {
				application.performSecondAction();
			}
		} catch(Exception e) { /* ignore it */ }

		return true;
	}

	/**
	 * @see ActivationForm#handleKey(int)
	 */
	public final void handleKey(int keyCode) {
		int action = com.c.a.m.a().e(keyCode);

		// game actions: 1 = up, 6 = down, 8 = fire
		if (action == Canvas.UP) {
			if(Math.abs(contentPanel.N()) > 0) {
				contentPanel.scrollToY(
						Math.max(contentPanel.N() - pageStep, 0));
			}
		}
		else if (action == Canvas.DOWN) {
			if((contentPanel.E() - contentPanel.N())
					- contentPanel.z() > 0) {
				contentPanel.scrollToY(Math.min(
						contentPanel.N() + pageStep,
						contentPanel.E() - contentPanel.z()));
			}
		} else if (action == Canvas.FIRE) {
			returnToMenu();
			shouldHandle(exitCommand);
		} else
			super.handleKey(keyCode);
	}

	/**
	 * Resets the scroll position before leaving the screen.
	 * 
	 * @see ActivationForm#onExit()
	 */
	public final void onExit() {
		contentPanel.scrollToY(0);
		super.onExit();
	}

	
}
