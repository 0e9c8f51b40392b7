package com.app.core.ui.game;

import com.c.a.m;

final class PostCommandTask implements Runnable {
	private TextBoxListener listener;
	
	PostCommandTask(TextBoxListener mListener)
	{
		listener = mListener;
	}

    // Refreshes the edit target's screen if it is still the current one
    public final void run() {
        // Runs after the command is handled, so another screen may have become current by then.
        if (GameController.getEditTarget(listener.controller).getDisplayable() == m.getInstance().getCurrent()) {
            GameController.getEditTarget(listener.controller).getDisplayable().refresh();
        }
    }
}
