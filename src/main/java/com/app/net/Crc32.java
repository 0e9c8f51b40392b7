/*
 * Computes the standard CRC-32 over byte arrays, using the reflected polynomial 0xEDB88320 and a
 * 256-entry table built once per class; successive update calls extend one checksum until reset.
 */
package com.app.net;

public final class Crc32 {
    private int crc;
    private static int[] crcTable;

public Crc32() {
        crc = 0;
    }

    static {
    	Crc32.crcTable = new int[256];
        for (int i = 0; i < 256; ++i) {
        	int val = i;
            for (int j = 8; --j >= 0;) {
                if ((val & 1) != 0) {
                    val = (val >>> 1) ^ 0xedb88320;
                } else {
                    val = (val >>> 1);
                }
            }
            Crc32.crcTable[i] = val;
        }
    }
    
    public final long getValue() {
        return (long) crc & 0xFFFFFFFFL;
    }
    
    public final void reset() {
        crc = 0;
    }
    
    public final void update(byte[] b, int off, int len) {
    	// The stored value is kept uncomplemented, so a crc of 0 acts as the usual all-ones
    	// preset.
    	int c = ~crc;
        while (--len >= 0 ) {
            c = Crc32.crcTable[(c ^ b[off++]) & 0xff]  ^ (c >>> 8);
        }
        crc = ~c;
    }
    
    public final void update(byte[] b) {
        update(b, 0, b.length);
    }

}
