/*
 * Polls an AutoCloseImageView every 250 ms through its timeout in seconds and closes it through
 * closeOnTimeout, unless the view is marked closed first.
 */
package com.b.ui.screen;

final class CloseTask implements Runnable {
    private final AutoCloseImageView owner;

    CloseTask(AutoCloseImageView owner) {
        this.owner = owner;
    }

    public final void run() {
        long remainingMs;
        for (remainingMs = AutoCloseImageView.getTimeout(this.owner) * 1000; remainingMs > 0L && !AutoCloseImageView.isCancelled(this.owner); remainingMs -= 250L) {
            try {
                Thread.sleep(250L);
            } catch (InterruptedException ignored) {
            }
        }

        // Time left above zero means the loop stopped on the closed flag.
        if (remainingMs <= 0L) {
            AutoCloseImageView.closeOnTimeout(this.owner);
        }
    }
}
