package com.app.net;

public final class EncodedPayload {

    private byte[] data;
    
    private int l;  //length of the payload before padding

    public EncodedPayload(byte[] data, int l) {
        this.data = data;
        this.l = l;
    }
    
    public final byte[] getData() {
        return this.data;
    }
    
    public final int getLength() {
        return this.l;
    }
}
