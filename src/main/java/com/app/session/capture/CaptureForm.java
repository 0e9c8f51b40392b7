package com.app.session.capture;

import com.ui.kit.Command;
import com.ui.kit.Form;
import com.ui.kit.ItemGroup;
import com.ui.kit.MediaView;
import com.ui.kit.style.Border;

/**
 * Displays the camera preview and starts the autofocus thread.
 */
public final class CaptureForm extends Form {
    
    private final CaptureController controller;
    
    private ItemGroup centerPanel;
    
    /**
     * Live capture item.
     */
    private MediaView preview;
    
    private Command captureCommand;
    private Command closeCommand;
    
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
        
        setLayout(new com.ui.kit.layouts.BorderLayout());
        this.setScrollable(false);
        
        // Center panel
        this.centerPanel = new ItemGroup();
        centerPanel.setLayout(new com.ui.kit.layouts.BorderLayout());
        centerPanel.getStyle().setBorder((Border) null);
        
        this.controller = controller;
        
        captureCommand = new Command("Capture", 1);
        
        addCommand(captureCommand);
        
        if (canExit) {
            closeCommand = new Command("Exit", 0);            
            addCommand(closeCommand);
            setBackCommand(closeCommand);
        } else if (canGoBack) {
            closeCommand = new Command("Back", 2);            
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
    public final void onCommand(Command command) {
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
