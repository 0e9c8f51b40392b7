package com.app.session;

/**
 * Runs the shutdown sequence.
 */
final class ShutdownTask implements Runnable {
    
    private final AppConfig owner;
    
    ShutdownTask(AppConfig owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            owner.messageHandler.close();
            AppConfig.getUploader(owner).cancel();
            owner.releaseResources();
            try {
                System.gc();
            } catch (Exception ex) {
            }
            owner.state = 0;
            AppConfig.getObserver(owner).onClosed();
        } catch (Exception e) {
            AppConfig.getObserver(owner).onCloseFailed();
        }
    }
}
