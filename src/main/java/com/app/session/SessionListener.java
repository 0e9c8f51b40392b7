package com.app.session;

import com.c.a.t;

import java.util.Hashtable;

/**
 * Represents a session.
 */
public interface SessionListener {
     
    String getSessionId();
     
    /**
     * Stores a value.
     * 
     * @param key key
     * @param value value
     */
    void setValue(String key, Object value);
    
    /**
     * Retrieves a stored value.
     * 
     * @param areaName area name
     * @param containerName container name
     * @return value
     */
    Object getAttribute(String areaName, String containerName);
    
    /**
     * Stores a value.
     * @param areaName area name
     * @param containerName container name
     * @param value value
     */
    void setAttribute(String areaName, Object containerName, Object value);
    
    boolean isConnected();
    
    boolean isSecure();
    
    Hashtable getHeaders();

    String getParameter(String key);
    
    void sendData(String command, byte[] data);
    
    t loadImage(String url);
    
    void onError(int level, String title, String message, int timeout);
    
    void onStateChanged(int state);
    
    void onMessage(Object data, Object areaName, String containerName);
    
    void onClose();
    
    void onFinish();
    
    Hashtable getCookies();
}
