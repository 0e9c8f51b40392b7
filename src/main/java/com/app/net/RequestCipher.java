/*
 * Encrypts request bodies and decrypts responses with a DES3 block cipher, keyed by an entry of a
 * KeyBundle chosen by index. Outgoing plain text gets a 4-byte big-endian CRC-32 prefix and then
 * PKCS#5 padding. The length before padding travels separately, in the X-JMango-Len header or an
 * EncodedPayload, so the receiver can cut the padding off by truncation. Decryption reverses this:
 * decrypt, truncate to the stated length, then recompute the CRC over the bytes after the prefix
 * and compare. One Crc32 instance is reset and reused by every call, so one object must not be
 * used from two threads at once.
 */
package com.app.net;

import com.app.crypto.BlockCipher;
import com.app.util.KeyBundle;

import java.util.Hashtable;
import java.util.Random;

/**
 * Handles the HTTP request encryption and the response decryption.
 * 
 * Uses a randomly picked key index of the key bundle for the 3DES
 * ciphertext. A CRC32 checksum is prepended to the plain text.
 * 
 */
public final class RequestCipher {


    /** Registration ID for designating the key */
    private String clientId = null;

    /** Application version */
    private String appVersion = null;

    /** Key store containing the key bundle to be used in ciphering */
    private KeyBundle keyStore = null;

    /**
     * Algorithm name passed to BlockCipher.getInstance on every call.
     */
    private String cipherName = null;

    /**
     * Shared by prependChecksum and decryptResponse, each of which resets it first.
     */
    private Crc32 checksum = null;

    /**
     * Constructor for RequestCipher
     * 
     * @param keyStore
     *            keys for encryption
     * @param clientId
     *            client identification, sent in the X-JMango-Id header
     * @param appVersion
     *            application version
     */
    public RequestCipher(KeyBundle keyStore, String clientId,
            String appVersion) {
        this.keyStore = keyStore;
        this.clientId = clientId;
        this.appVersion = appVersion;
        this.cipherName = "DES3";
        this.checksum = new Crc32();
    }
    
    /**
     * Encrypts under a freshly picked random key index and writes the unpadded length, client id,
     * version and key index into headers for the server. Any failure is rethrown as
     * CryptoException with a fixed message.
     */
    public final byte[] encryptRequest(byte[] msg, Hashtable headers) throws CryptoException {

        byte[] enc = null;
        try {
            // Pick the security key index
            int ki = pickKeyIndex();
            byte[] keyData = this.keyStore.getKey(ki);

            byte[] txt = prependChecksum(msg);
            byte[] padded = padPkcs5(txt);
            BlockCipher cipher = BlockCipher.getInstance(cipherName);
            cipher.setKey(keyData);

            // Encrypt the plain text
            enc = cipher.encrypt(padded);

            // Add headers to outgoing stream
            headers.put("X-JMango-Len", Integer.toString(txt.length));
            // A null client id or version is sent as an empty header value rather than left out.
            if (clientId != null) {
                headers.put("X-JMango-Id",clientId);
            } else {
                headers.put("X-JMango-Id", "");
            }
            if (appVersion != null) {
                headers.put("X-JMango-Version", appVersion);
            } else {
                headers.put("X-JMango-Version", "");
            }
            headers.put("X-JMango-Ki", Integer.toString(ki));

        } catch (Exception e) {
            throw new CryptoException("Fail to encrypt http request");
        }

        return enc;
    }

    /**
     * Uses the same scheme as encryptRequest, but with a key index the caller chose and without
     * touching headers. Returns null for a null or empty payload.
     */
    public final EncodedPayload encryptResponse(byte[] payload, int ki) throws CryptoException {
        if (payload == null || payload.length == 0) {
            return null;
        }
        try {
            byte[] encryptionKey = this.keyStore.getKey(ki);
            byte[] txt = prependChecksum(payload);
            byte[] padded = padPkcs5(txt);
            
            BlockCipher cipher = BlockCipher.getInstance(cipherName);
            cipher.setKey(encryptionKey);
            // Encrypt the plain text
            byte[] enc = cipher.encrypt(padded);
            return new EncodedPayload(enc, txt.length);
        } catch (Exception e) {
            throw new CryptoException("Fail to encrypt http request");
        }
    }


    /**
     * Example: a 10-byte message becomes 14 bytes, the CRC-32 of those 10 bytes in big-endian
     * order followed by the message.
     */
    private byte[] prependChecksum(byte[] p) {
        byte[] cs = new byte[p.length + 4];
        this.checksum.reset();
        this.checksum.update(p);
        long crc =  this.checksum.getValue();
        cs[0] = (byte) (crc>>>24);
        cs[1] = (byte) (crc>>>16);
        cs[2] = (byte) (crc>>>8);
        cs[3] = (byte) crc;

        System.arraycopy(p, 0, cs, 4, p.length);
        return cs;
    }

    /**
     * len is the length of the checksummed plain text before padding and must lie between 0 and
     * the ciphertext length. A null or empty response is returned unchanged, unchecked.
     */
    public final byte[] decryptResponse(byte[] response, int ki, int len) throws CryptoException {
        if (response == null || response.length == 0) {
            return response;
        }
        try {
            if (len > response.length) {
                throw new CryptoException("Data length mismatch "+len);
            } else if (len < 0) {
                throw new CryptoException("Invalid data length "+len);
            }  
            
            byte[] keyData = this.keyStore.getKey(ki);
            if (keyData == null) {
                throw new CryptoException("Invalid key index "+ki);
            }
            
            BlockCipher cipher = BlockCipher.getInstance(cipherName);
            cipher.setKey(keyData);
            
            // Decrypt and cut off the padding
            byte[] r = cipher.decrypt(response);
            // Padding is dropped by length, not by reading the pad bytes. For example, 14 bytes
            // padded to 16 decrypt to 16 and are cut back to 14.
            if (r.length > len) {
                byte[] t = new byte[len];
                System.arraycopy(r, 0, t, 0, len);
                r = t;
            }
            byte[] b = r;
            this.checksum.reset();
            this.checksum.update(b, 4, b.length - 4);
            long crc = this.checksum.getValue();
            // Checksum stored big-endian in the first four bytes
            long target = ((long) (0xFF & b[0]) << 24)
                | ((0xFF & b[1]) << 16)
                | ((0xFF & b[2]) << 8)
                | (0xFF & b[3]);
            // On a mismatch b becomes null and is rejected below; otherwise the 4-byte prefix is
            // stripped.
            if (target != crc) {
                b = null;
            } else {
                byte[] t = new byte[b.length - 4];
                System.arraycopy(b, 4, t, 0, b.length - 4);
                b =t;
            }
            if (b == null) {
                throw new CryptoException("Invalid checksum");
            }
            return b;
        } catch (CryptoException ce) {
            throw ce;
        } catch (Exception e) {
            throw new CryptoException("Fail to decrypt response");
        }
    }

    
    /**
     * Returns a random index in the range 0 to count-1, or -1 when the bundle has no keys. Seeding
     * with the current time makes calls within the same millisecond pick the same index.
     */
    public final int pickKeyIndex() {
        int t = keyStore.getKeyCount();
        if (t > 0) {
            Random r = new Random(System.currentTimeMillis());
            int ki = r.nextInt(t);
            return ki;
        }
        return -1;
    }

    private static byte[] padPkcs5(byte[] b) {
        // Always adds 1 to 8 bytes, each holding the pad count: 14 bytes get two bytes of 2, and
        // 16 bytes get a full block of eight 8s.
        int psize = 8 - (b.length % 8);
        byte[] t = new byte[b.length + psize];
        System.arraycopy(b, 0, t, 0, b.length);
        for (int i = b.length; i < t.length; i++) {
            t[i]= (byte) psize;
        }
        return t;
    }

}
