/*
 * Told when an upload starts, succeeds or fails, each time with the caller's userData.
 */
package com.app.net;

public interface UploadCallback {

    public void onSuccess(byte[] resultData, Object userData);
    public void onFailure(String errorMsg, Exception cause, Object userData);
    public void onStart(Object userData);
}
