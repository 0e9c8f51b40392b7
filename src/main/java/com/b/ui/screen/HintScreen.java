/*
 * Form screen that shows a title and a text block, toggling loadingIcon with the finished flag,
 * and that adds one extra option built from string 10009 when hasHint is set; choosing that option
 * reports state -5 to the controller.
 */
package com.b.ui.screen;

import com.app.session.SessionListener;
import com.app.util.StringTable;
import com.c.a.g_2;

public final class HintScreen extends BaseFormScreen {
    private g_2 hintCommand;
    public HintScreen(SessionListener controller, com.c.a.t defaultImage, boolean hasHint) {
        super(controller, defaultImage);
        this.addCommand(nextCommand);
        this.addCommand(mainCommand);
        if (hasHint) {
            String label = StringTable.get(10009);
            hintCommand = new g_2(label, 1);
            this.addOption(hintCommand);
        }
    }
    public void open(String title, String text, boolean finished) {
        this.finished = finished;
        setMessage(title);
        // the loading icon shows while the work is not finished
        if (!this.finished && !isAdded(loadingIcon)) contentPanel.a("Center",loadingIcon);
        else if (this.finished && isAdded(loadingIcon)) contentPanel.i(loadingIcon);
        textArea.a(text);
        // al() is passed on only when it is above 1, so n never gets less than 2: al() of 1 gives
        // 2, al() of 5 gives 5.
        textArea.n(textArea.al() > 1 ? textArea.al() : 2);
        if (!isAdded(textArea)) contentPanel.a("North", textArea);
    }

    public boolean shouldHandle(g_2 cmd) {
        if (cmd == hintCommand) {
            controller.onStateChanged(-5);
        }
        return true;
    }

}
