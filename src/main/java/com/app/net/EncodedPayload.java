/*
 * Pairs ciphertext with the length of the checksummed plain text before padding, which the
 * receiver needs to strip the padding.
 */
package com.app.net;

public final class EncodedPayload {

    private byte[] data;
    
    private int length;  //length of the payload before padding

    public EncodedPayload(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }
    
    public final byte[] getData() {
        return this.data;
    }
    
    public final int getLength() {
        return this.length;
    }
}
