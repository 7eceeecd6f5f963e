// Stands in for the exception of the maker's Conceal crypto library that reports that its cipher
// could not be set up.
package com.facebook.crypto.exception;

public class CryptoInitializationException extends Exception {
  public CryptoInitializationException(Throwable cause) {
    super(cause);
  }
}
