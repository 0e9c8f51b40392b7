package com.app.net;

import com.c.a.h.c;

import java.util.Hashtable;
import java.util.Random;

public final class ImageUploader implements Runnable {
    private Thread worker = null;

    /** Callback parameters */
    private UploadCallback cb = null;
    private Object userData = null;
    
    private MultipartUploader ru = null;
    
    /**
     * Ends by clearing worker under its own monitor and waking any upload call waiting on it.
     */
    public final void run() {
        try {
            try {
                byte[] registrationResult = ru.post();
                if (cb != null) {
                    cb.onSuccess(registrationResult, userData);
                }
            } catch (HttpException e) {
                cb.onFailure(e.getMessage(), e.cause, userData);
            } catch (HttpResponseException hre) {
                cb.onFailure(hre.getMessage(), null, userData);
            } catch (Exception e) {
                cb.onFailure(e.getMessage(), null, userData);
            }

        } finally {
            // Clearing the field inside the lock is what ends the wait loop in upload.
            synchronized (worker) {
                worker.notifyAll();
                worker = null;
            }
        }

    }

  
    
    /**
     * Uploads the image data to the given url in a worker thread. If an
     * upload is still running, waits for it first.
     * 
     * @param url
     * @param cb
     */
    public final void upload(String url, Hashtable headers, byte[] imageData, String fileExtension, String imageType, UploadCallback cb, Object userData) {

        // We will wait if there is an upload currently going ahead
        Object lock = this.worker;
        // An interrupt ends the wait, and the new upload goes ahead anyway.
        if (lock != null) {
            synchronized (lock) {
                try {
                    // the worker clears the field when it ends, under this lock
                    while (this.worker == lock) {
                        lock.wait();
                    }
                } catch (InterruptedException ie) {
                }
            }
        }

        c.log("Uploading image to " + url + "\n", 1);

        // File name built from the current time and a random number
        long random_num = System.currentTimeMillis();
        // The file name looks like "123456789_42.jpg": milliseconds, a number from 0 to 999999,
        // then the extension.
        Random rand = new Random();
        int rnd_num = rand.nextInt(1000000);
        
        String file_name = random_num+"_"+rnd_num+"."+fileExtension;
        ru = new MultipartUploader(url,headers,"file",file_name,imageType,imageData);
        
        // Set the parameters for the callback
        this.cb = cb;
        // cb must not be null, since onStart is called on this thread before the worker starts.
        this.userData = userData;

        // Notify the callback that the upload starts
        this.cb.onStart(this.userData);

        this.worker = new Thread(this);
        this.worker.start();
    }
}
