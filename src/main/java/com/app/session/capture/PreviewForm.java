package com.app.session.capture;

import com.b.b.PageView;
import com.c.a.g_2;
import com.c.a.q;
import com.c.a.j;
import com.c.a.t;
import com.c.a.g.a;

/**
 * Displays picture.
 */
public final class PreviewForm extends q {
    
    /**
     * Captured image preview.
     */
    private PageView imageView;
    
    /**
     * Main panel.
     */
    private j centerPanel;
    
    private g_2 acceptCommand;
    private g_2 retryCommand;
    
    /**
     * Capture controller.
     */
    private final CaptureController controller;
    
    /**
     * Ctor.
     * @param controller controller
     */
    public PreviewForm(CaptureController controller) {
        setLayout(new com.c.a.e.a());
        this.setScrollable(false);
        
        // Center panel
        this.centerPanel = new j();
        centerPanel.setLayout(new com.c.a.e.a());
        centerPanel.getStyle().setBorder((a) null);
        
        // Display form items
        addComponent("Center", centerPanel);
        
        this.controller = controller;
        
        acceptCommand = new g_2("Accept", 1);
        addCommand(acceptCommand);
        
        retryCommand = new g_2("Retry", 0);
        
        addCommand(retryCommand);
        
        setBackCommand(retryCommand);
    }

    public final void onCommand(g_2 command) {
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
    public final void showImage(t image) {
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
            
            image = com.c.a.t.createRGBImage(outputPixels, dstWidth, dstHeight);
        }
        
        imageView = new PageView(image,
                dstWidth, dstHeight);
        imageView.getStyle().setBorder((a) null);
        imageView.getStyle().setBgTransparency(0);
        imageView.setFocusable(true);
        imageView.setScrollVisible(false);
        
        centerPanel.addComponent("Center", imageView);
    }
}
