/*
 * Displays a title and a block of text in a scrollable content panel, adding an image component
 * built from the supplied loading image while the work is unfinished. Callers construct it once
 * and call open for each message. handleKey then pages the panel with up and down, and fire
 * returns to the menu and asks the controller for the next step.
 */
package com.b.ui.screen;

import com.app.session.SessionListener;
import com.c.a.a_2;
import com.c.a.ah;
import com.c.a.g_2;
import com.c.a.t;

import javax.microedition.lcdui.Canvas;

public class BaseFormScreen extends BaseForm {

	ah textArea = null;
	/**
	 * Scroll distance per key press, fixed at construction as a third of contentPanel.z(); for
	 * example, 240 gives 80.
	 */
	private int pageStep;

	protected boolean finished;
	protected a_2 loadingIcon;

	public BaseFormScreen(SessionListener controller, t loadingImage) {
		super(controller);
		
		loadingIcon = new a_2(loadingImage);
		loadingIcon.Z().a((com.c.a.g.a) null);
		loadingIcon.Z().e(0);
		loadingIcon.d(false);
		loadingIcon.m(4);
		loadingIcon.n(4);
		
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

	
	public void open(String title, String text,boolean finished) {
		this.updateCommandStyles();
		
		this.contentPanel.c(false);
		this.removeComponent(this.headerPanel);
		this.contentPanel.am();
		this.reloadBranches();
		this.finished = finished;
		
		this.setMessage(title);
		
		textArea.a(text);
		// Passes al() on to n() but never less than 2: an al() of 1 gives 2, and an al() of 5
		// gives 5.
		textArea.n(textArea.al() > 1 ? textArea.al() : 2);

		if (!containsItem(textArea))
			this.contentPanel.a("Center", textArea);

		if(!finished) { // still working: the loading icon
			this.contentPanel.a("Center", loadingIcon);
			return;
		}
		// Reached only when finished is true, so the footer never appears while the loading image
		// is shown.
		showFooter();
	}
	
	public boolean shouldHandle(g_2 cmd){
		return true;
	};

	/**
	 * @see BaseForm#handleKey(int)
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
				// Clamps the target at E() - z(). With E() 600, z() 240, N() 300 and a step of 80,
				// the target is min(380, 360) = 360.
				contentPanel.scrollToY(Math.min(
						contentPanel.N() + pageStep,
						contentPanel.E() - contentPanel.z()));
			}
		} else if (action == Canvas.FIRE) {
			returnToMenu();
			controller.onNext(null, null, null);
		} else
			super.handleKey(keyCode);
	}

	/**
	 * Resets the scroll position before leaving the screen.
	 * 
	 * @see BaseForm#onExit()
	 */
	public final void onExit() {
		contentPanel.scrollToY(0);
		super.onExit();
	}
}
