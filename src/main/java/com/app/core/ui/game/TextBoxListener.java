/*
 * Handles commands from the controller's text box: the OK command submits the typed string with
 * the edit target, and any command from that box then clears it and shows the game view. A
 * PostCommandTask is then passed to callSerially to refresh the edit target's screen.
 */
package com.app.core.ui.game;

import com.c.a.m;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextBoxListener implements CommandListener {
    final GameController controller;
    
    TextBoxListener(GameController controller)
    {
    	this.controller = controller;
    }

    public final void commandAction(final Command c, final Displayable d) {
        // Commands from any other displayable are ignored.
        if (d == GameController.getTextBox(controller)) {
            if (c == GameController.getOkCommand()) {
                final String s = GameController.getTextBox(controller).getString();
                // The string is read here because the box reference is cleared just below.
                m.submitText(GameController.getEditTarget(controller), s);
            }
            // Close the text box and go back to the game view
            GameController.setTextBox(controller, (TextBox)null);
            GameController.getGameView(controller).setShown(true);
            // The refresh is handed to callSerially rather than run directly in this handler.
            m.getInstance().callSerially(new PostCommandTask(this));
        }
    }

}
