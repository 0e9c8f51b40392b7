package com.app.session;

import java.util.TimerTask;

/**
 * Interrupts the receiver thread when the timeout expires.
 */
final class InterruptOnTimeoutTask extends TimerTask {
    
    private final IncomingMessageHandler owner;
    
    InterruptOnTimeoutTask(IncomingMessageHandler owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            if (owner.receiverThread != null && owner.receiverThread.isAlive()) {
                com.c.a.h.c.log("notifyIncomingMessage() Interrupt receiver thread on timeout");
                
                owner.receiverThread.interrupt();
            }
        } catch (Exception e) {
        }
    }
}
