/*
 * Checked exception raised when encrypting, decrypting or checksum verification fails.
 */
package com.app.net;

public final class CryptoException extends Exception {
  public CryptoException() {
  }
  public CryptoException(String message) {
    super(message);
  }

}
