package com.app.session.capture;

import com.c.a.g_2;
import com.c.a.q;
import com.c.a.j;
import com.c.a.y;
import com.c.a.g.a;

/**
 * Displays the camera preview and starts the autofocus thread.
 */
public final class CaptureForm extends q {
    
    private final CaptureController controller;
    
    private j centerPanel;
    
    /**
     * Live capture item.
     */
    private y preview;
    
    private g_2 captureCommand;
    private g_2 closeCommand;
    
    /**
     * Autofocus thread.
     * @see FocusThread
     */
    private final FocusThread focusThread;

    /**
     * Creates the form.
     * @param controller capture controller
     * @param canExit whether the exit option is allowed
     * @param canGoBack whether the back option is allowed
     */
    public CaptureForm(CaptureController controller, boolean canExit, boolean canGoBack) {
        
        setLayout(new com.c.a.e.a());
        this.setScrollable(false);
        
        // Center panel
        this.centerPanel = new j();
        centerPanel.setLayout(new com.c.a.e.a());
        centerPanel.getStyle().setBorder((a) null);
        
        this.controller = controller;
        
        captureCommand = new g_2("Capture", 1);
        
        addCommand(captureCommand);
        
        if (canExit) {
            closeCommand = new g_2("Exit", 0);            
            addCommand(closeCommand);
            setBackCommand(closeCommand);
        } else if (canGoBack) {
            closeCommand = new g_2("Back", 2);            
            addCommand(closeCommand);
            setBackCommand(closeCommand);
        }
        
        setDefaultCommand(captureCommand);
        
        preview = controller.getPreview();
        
        centerPanel.addComponent("Center", preview);
        
        this.addComponent("Center", centerPanel);
        
        this.focusThread = new FocusThread(controller);
        focusThread.start();
    }

    /**
     * Handles a command: 0 exits, 2 goes back, 1 captures.
     * 
     * @param command command
     */
    public final void onCommand(g_2 command) {
        if (command.getId() == 0) {
            focusThread.shutdown();
            controller.exit();
        } else if (command.getId() == 2) {
            focusThread.shutdown();
            controller.back();
        } else if (command.getId() == 1) {
            focusThread.wake();
        }
    }
    
    /**
     * Stops the autofocus thread.
     */
    public final void stopFocus() {
        focusThread.shutdown();
    }

    protected final void onShow() {
        if (null != preview) {
            preview.start();
        }
        super.onShow();
    }
    
    

    protected final void onHide() {
        if (null != preview) {
            preview.stop();
        }
        super.onHide();
    }
    
    
}
