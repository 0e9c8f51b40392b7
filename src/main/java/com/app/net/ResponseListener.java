/*
 * Receives a request's response body and error type, or an error message, with the caller's
 * userData.
 */
package com.app.net;

public interface ResponseListener {

    public void onResponse(byte[] resultData, String errorType, Object userData);
    public void onError(String errorMsg, Object userData);
    
}
