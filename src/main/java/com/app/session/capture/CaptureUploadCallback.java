package com.app.session.capture;

import com.app.util.StringTable;
import com.app.net.HttpResponseException;
import com.c.a.l;

final class CaptureUploadCallback implements com.app.net.UploadCallback {
    
    private final CaptureController controller;
    
    CaptureUploadCallback(CaptureController controller) {
        this.controller = controller;
    }

    @Override
    public final void onSuccess(byte[] data, Object userData) {
        if (new Long(CaptureController.getRequestTime(controller)).equals(userData)) {
            CaptureController.deliverResult(controller, data);
        }
    }
    
    @Override
    public final void onFailure(String message, Exception e, Object userData) {
        if (new Long(CaptureController.getRequestTime(controller)).equals(userData)) {
            String description;
            if (e == null) {
                description = message;
            } else {
                if (e instanceof SecurityException) {
                    description = StringTable.get(308);
                } else if (e instanceof HttpResponseException) {
                    description = ((HttpResponseException) e).describe();
                } else {
                    description = e.toString();
                }
            }
            l.show(StringTable.get(805), description,StringTable.get(10008), null);
        }
    }

    @Override
    public final void onStart(Object userData) {
        if (new Long(CaptureController.getRequestTime(controller)).equals(userData)) {
            
            CaptureController.getBusyScreen(controller).open(
                    
                    StringTable.get(803),
                    StringTable.get(804),
                            false);
        }
    }
}
