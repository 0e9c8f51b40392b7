package com.app.session.capture;

import com.app.util.StringTable;
import com.b.c.RecordStoreHelper;
import com.app.net.ImageUploader;
import com.b.g.SnapshotEncoding;
import com.b.ui.screen.HintScreen;
import com.app.session.SessionListener;
import com.c.a.l;
import com.c.a.t;
import com.c.a.y;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.amms.control.camera.ZoomControl;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Controller for snapshot capture session.
 */
public final class CaptureController {
    
    private SessionListener listener;
    
    private PreviewForm previewForm;
    private CaptureForm captureForm;
    private y preview;
    private Player player;
    private ImageUploader uploader;
    private SnapshotEncoding encoding;
    
    private byte[] imageData;
    
    private String fileName;
    private String title;
    
    /**
     * Identifies the current upload request.
     */
    private long requestTime;
    
   
    private HintScreen busyScreen;
    
    public final y getPreview() {
        return preview;
    }

    public final String getFileName() {
        return fileName;
    }

    /**
     * Ctor.
     */
    public CaptureController(SessionListener externalSession, HintScreen callback) {
        this.listener = externalSession;
        uploader = new ImageUploader();
        this.busyScreen = callback;
    }
    
    /**
     * Start.
     * @param title title
     * @param fileName filename
     */
    public final void start(String title, String fileName) {
    	
        imageData = null;
        encoding = null;
        this.title = title;
        this.fileName = fileName;
        try {
            previewForm = new PreviewForm(this);
            player = createPlayer();
            preview = new y(player);
            preview.setFullScreen(false);
            
            if (com.platform.device.support.caps.DeviceFeatures.isEnabled("234")) {
               ZoomControl zoomControl = (ZoomControl) player.getControl("javax.microedition.amms.control.camera.ZoomControl");
                
                if (null != zoomControl) {
                    int maxOpticalZoom = zoomControl.getMaxOpticalZoom();
                    
                    if (maxOpticalZoom > 100) {
                        // Limit zoom to 200
                        if (maxOpticalZoom > 200) {
                            maxOpticalZoom = 200;
                        }
                        
                        zoomControl.setOpticalZoom(maxOpticalZoom);
                    } else {
                        int maxDigitalZoom = zoomControl.getMaxDigitalZoom();
                        
                        if (maxDigitalZoom > 100) {
                            // Limit zoom to 200
                            if (maxDigitalZoom > 200) {
                                maxDigitalZoom = 200;
                            }                        
                            zoomControl.setDigitalZoom(maxDigitalZoom);
                        }
                    }
                }
                
                RecordStoreHelper.applyCameraDefaults(player);
            }
            
            captureForm = new CaptureForm(
                    this, listener.canExit(),
                    listener.canGoBack());
            captureForm.show();
        } catch (IOException e) {
            l.show(StringTable.get(805),
                    StringTable.get(801),
                    StringTable.get(10008), null);
        } catch (MediaException e) {
            l.show(StringTable.get(805),
                    StringTable.get(801),
                    StringTable.get(10008), null);
        }
        
    }

    /**
     * Releases media resources.
     */
    private void release() {
        if (null != preview) {
            preview.stop();
            preview = null;
            
            captureForm.stopFocus();
            captureForm = null;
            
            player.deallocate();
            player.close();
            player = null;
        }
    }

    /**
     * Creates media player.
     * @return media player
     */
    private static Player createPlayer() throws IOException, MediaException {
        Player player = null;
        String platform = System.getProperty("microedition.platform");
        if (null != platform && platform.indexOf("Nokia") >= 0) {
            try {
                player = Manager.createPlayer("capture://image");
            } catch (MediaException ex) {
                // fall back to other locator
            } catch (Error e) {
                // fall back to other locator
            }
        }        
        if (null == player) {
            player = Manager.createPlayer("capture://video");
        }
        try {
            player.realize();
        } catch (MediaException e) {
            player.close(); // the camera is not left allocated
            throw e;
        }
        return player;
    }
    
    /**
     * Capture retrieved.
     */
    public final void handleCapture(byte[] data,
            SnapshotEncoding snapshotEncoding) {
        this.imageData = data;
        this.encoding = snapshotEncoding;
        
        preview.stop();
        
        t image = t.createImage(data, 0, data.length);
        
        previewForm.showImage(image);
        previewForm.show();
    }

    /**
     * Back.
     */
    public final void back() {
        release();
        listener.onBack();
    }
    
    /**
     * Exit.
     */
    public final void exit() {
        release();
        listener.onExit();
    }    

    /**
     * Retry.
     */
    public final void retry() {
        release();
        listener.onBack();
    }

    /**
     * Sends capture to server.
     */
    public final void upload() {
        Hashtable headers = listener.getHeaders();
        
        requestTime = System.currentTimeMillis();
        
        uploader.upload(
                listener.getParameter("JmUploadFileUrl"),
                headers,
                imageData, encoding.getExtension(),
                encoding.getMimeType(),
                new CaptureUploadCallback(this), new Long(requestTime));
    }

    /**
     * Exposes media player.
     * @return player
     */
    public final Player getPlayer() {
        return player;
    }
    
    static long getRequestTime(CaptureController controller)
    {
        return controller.requestTime;
    }
    
    static void deliverResult(CaptureController controller, byte[] data)
    {
        String result = null;        
        if(data != null)
        {
            try {
                result = new String(data, "UTF-8").trim();
            } catch (Exception ex) {
                result = new String(data).trim();
            }
        }        
        controller.release();        
        controller.listener.onNext(result, result, controller.title);
    }
    
    static HintScreen getBusyScreen(CaptureController controller)
    {
        return controller.busyScreen;
    }
}
