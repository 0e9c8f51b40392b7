package com.app.net;

/**
 * Unspecified exception in making HTTP request
 *
 */
public final class HttpException extends Exception {
    /**
     * The underlying failure; ImageUploader passes it to onFailure as the cause.
     */
    Exception cause = null;
    
    public HttpException() {
        super();
    }

    public HttpException(Exception e) {
        super("Http error");
        this.cause = e;
    }

}
