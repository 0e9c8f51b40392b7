package com.app.session;

import com.c.a.t;

import java.util.Hashtable;

/**
 * Represents a session.
 */
public interface SessionListener {
     
    String getKeyPrefix();
     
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
     * @param prefix key prefix
     * @param key key
     * @return value
     */
    Object getAttribute(String prefix, String key);
    
    /**
     * Stores a value.
     * @param name name
     * @param text text
     * @param value value
     */
    void setAttribute(String name, Object text, Object value);
    
    boolean canExit();
    
    boolean canGoBack();
    
    Hashtable getHeaders();

    String getParameter(String key);
    
    void saveImage(String key, byte[] data);
    
    t loadImage(String key);
    
    void openItem(int group, String key, String value, int target);
    
    void onStateChanged(int state);
    
    void onNext(Object data, Object text, String title);
    
    void onBack();
    
    void onExit();
    
    Hashtable getBranches();
}
