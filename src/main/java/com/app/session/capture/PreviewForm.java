package com.app.session.capture;

import com.b.b.PageView;
import com.ui.kit.Command;
import com.ui.kit.Form;
import com.ui.kit.ItemGroup;
import com.ui.kit.Image;
import com.ui.kit.style.Border;

/**
 * Displays picture.
 */
public final class PreviewForm extends Form {
    
    /**
     * Captured image preview.
     */
    private PageView imageView;
    
    /**
     * Main panel.
     */
    private ItemGroup centerPanel;
    
    private Command acceptCommand;
    private Command retryCommand;
    
    /**
     * Capture controller.
     */
    private final CaptureController controller;
    
    /**
     * Ctor.
     * @param controller controller
     */
    public PreviewForm(CaptureController controller) {
        setLayout(new com.ui.kit.layouts.BorderLayout());
        this.setScrollable(false);
        
        // Center panel
        this.centerPanel = new ItemGroup();
        centerPanel.setLayout(new com.ui.kit.layouts.BorderLayout());
        centerPanel.getStyle().setBorder((Border) null);
        
        // Display form items
        addComponent("Center", centerPanel);
        
        this.controller = controller;
        
        acceptCommand = new Command("Accept", 1);
        addCommand(acceptCommand);
        
        retryCommand = new Command("Retry", 0);
        
        addCommand(retryCommand);
        
        setBackCommand(retryCommand);
    }

    public final void onCommand(Command command) {
        if (command.getId() == 0) {
            controller.retry();
        } else if (command.getId() == 1) {
            controller.upload();
        }
    }
    
    /**
     * Shows thumbnail image.
     * @param image image
     */
    public final void showImage(Image image) {
        int dstWidth = controller.getPreview().getWidth();
        int dstHeight = controller.getPreview().getHeight();
        
        // Scale image down to the preview size (nearest neighbour)
        if (image.getWidth() > dstWidth || image.getHeight() > dstHeight) {
            int srcWidth = image.getWidth();
            int srcHeight = image.getHeight();
            int dstOffs = 0;
            int srcOffs = 0;
            int[] inputPixels = image.getRGB();
            int[] outputPixels = new int[dstWidth * dstHeight];
            
            int xStart = 0;
            int xInc = (srcWidth / dstWidth) * 1;
            int xError = srcWidth % dstWidth;
            
            int yError = 0;
            int yLoop = dstHeight;            
            int srcRowInc = (srcHeight / dstHeight) * srcWidth - srcWidth;
            int srcRowError = srcHeight % dstHeight;
            
            while (yLoop-- > 0) {
                int xLoop = dstWidth;
                int xFract = xStart;
                while (xLoop-- > 0) {
                    outputPixels[dstOffs++] = inputPixels[srcOffs];
                    srcOffs += xInc;
                    xFract += xError;
                    if (xFract >= dstWidth) {
                        xFract -= dstWidth;
                        srcOffs += 1;
                    }
                }
                srcOffs += srcRowInc;
                yError += srcRowError;
                if (yError >= dstHeight) {
                    yError -= dstHeight;
                    srcOffs += srcWidth;
                }
            }
            
            image = Image.createRGBImage(outputPixels, dstWidth, dstHeight);
        }
        
        imageView = new PageView(image,
                dstWidth, dstHeight);
        imageView.getStyle().setBorder((Border) null);
        imageView.getStyle().setBgTransparency(0);
        imageView.setFocusable(true);
        imageView.setScrollVisible(false);
        
        centerPanel.addComponent("Center", imageView);
    }
}
