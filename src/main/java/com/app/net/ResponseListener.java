package com.app.net;

public interface ResponseListener {

    public void onResponse(byte[] resultData, String contentType, Object userData);
    public void onError(String errorMsg, Object userData);
    
}
