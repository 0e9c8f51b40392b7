/*
 * Polls a TimedImageView every 250 ms through its timeout and, when time runs out, returns it to
 * the menu and advances the controller.
 */
package com.b.ui.screen;

final class CountdownTask implements Runnable {
    private final TimedImageView owner;

    CountdownTask(TimedImageView owner) {
        this.owner = owner;
    }

    public final void run() {
        long remainingMs;
        for (remainingMs = TimedImageView.getTimeout(this.owner) * 1000; remainingMs > 0L && !TimedImageView.isCancelled(this.owner); remainingMs -= 250L) {
            try {
                Thread.sleep(250L);
            } catch (InterruptedException ignored) {
            }
        }

        // The flag is checked again because it may be set during the last sleep, after which the
        // loop ends on time alone; e.g. 7 s gives 28 sleeps.
        if (remainingMs <= 0L && !TimedImageView.isCancelled(this.owner)) {
            this.owner.disableCyclicFocus();
            this.owner.returnToMenu();
            this.owner.controller.onNext(null, null, null);
        }
    }
}
