package com.app.session.capture;

import com.app.util.StringTable;
import com.b.g.SnapshotEncoder;
import com.b.g.SnapshotEncoding;
import com.c.a.l;

import javax.microedition.amms.control.camera.FocusControl;
import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;

/**
 * Autofocus and snapshot thread for media capture.
 */
final class FocusThread extends Thread {

    private final CaptureController controller;

    private final Object lock;

    private volatile boolean stopped;

    private SnapshotEncoding currentEncoding = null;

    /**
     * Creates the thread.
     * @param controller capture controller
     */
    public FocusThread(CaptureController controller) {
        this.controller = controller;
        lock = new Object();
        stopped = false;
    }

    public final void run() {
        try {
            Controllable controllable = controller.getPlayer();
            
            do {
                // Wait for a signal to take a snapshot
                synchronized (lock) {
                    try {
                        if (!stopped) { // a shutdown before this wait is not lost
                            lock.wait();
                        }
                    } catch (InterruptedException e) {}
                }
                
                // The thread may have been stopped while waiting
                if (stopped) {
                    return;
                }
                
                if (com.platform.device.support.caps.DeviceFeatures.isEnabled("234")) {
                                        
                   FocusControl focusControl = (FocusControl) controllable.getControl("javax.microedition.amms.control.camera.FocusControl");
                
                    if (focusControl != null) {
                        try {
                            // Enable macro mode if supported
                            if (focusControl.isMacroSupported()) {
                                if (!focusControl.getMacro()) {
                                    focusControl.setMacro(true);
                                }
                            }
                            
                            // Focus sequence if autofocus is supported
                            if (focusControl.isAutoFocusSupported()) {                                
                                focusControl.setFocus(-1000);
                                try {
                                    Thread.sleep(750);
                                } catch (InterruptedException e) {}
                                focusControl.setFocus(-1005);
                            }
                        } catch (MediaException e) {}
                    }
                }
                
                // Capture and send snapshot
                currentEncoding = SnapshotEncoder.chooseEncoding(controller.getFileName());
                if (currentEncoding == null) {
                    currentEncoding = SnapshotEncoder.defaultEncoding();
                }
                
                byte[] data = controller.getPreview().getSnapshot(currentEncoding.buildQuery());
                
                if (data == null) {
                    currentEncoding = SnapshotEncoder.defaultEncoding();
                    data = controller.getPreview().getSnapshot(currentEncoding.buildQuery());
                    
                    if (data == null) {
                        throw new MediaException(StringTable.get(807)
                        + "\r\nEncoding: "
                                + currentEncoding.buildQuery());
                    }
                }
                
                controller.handleCapture(data, currentEncoding);
            } while (!stopped);
        } catch (MediaException e) {
            l.show(StringTable.get(805), StringTable.get(807) + "\r\n"
                    + e.getMessage(), StringTable.get(10008), null);
            controller.back();
        } catch (Exception e) {
            l.show(StringTable.get(805),
                    "ERROR: " + e.toString(), StringTable.get(10008), null);
            controller.back();
        }
    }

    /**
     * Wakes the thread to take a snapshot.
     */
    public final void wake() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }
    
    /**
     * Stops thread.
     */
    public final void shutdown() {
        stopped = true;
        wake();
    }
    
}
