/*
 * Runs on a thread started by the register command and sends the prefixed number to
 * application.register. A true result shows message 903 with text 904 through showMessage;
 * otherwise l.show is called with 805 and 906 and the application goes back a step.
 */
package com.b.ui.screen;

import com.app.util.StringTable;
import com.c.a.l;

final class RegisterVerifyTask implements Runnable {

    private final RegisterScreen owner;

    RegisterVerifyTask(RegisterScreen owner) { // => Register Button
        this.owner = owner;
    }

    public @Override void run() {

        boolean isNewUser = owner.application.register(RegisterScreen.getNormalizedPhone(owner));

        if(isNewUser) {
            owner.application.showMessage(StringTable.get(903),
                                          StringTable.get(904),
                                          null,
                                          StringTable.get(10003));
        } else {
            l.show(StringTable.get(805),
                        StringTable.get(906),
                        StringTable.get(10008),
                        null);
            owner.application.goBack();
        }
    }
}
