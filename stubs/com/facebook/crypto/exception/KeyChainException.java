// Stands in for the exception of the maker's Conceal crypto library that reports that the key
// could not be read or stored.
package com.facebook.crypto.exception;

public class KeyChainException extends Exception {
  public KeyChainException(String message) {
    super(message);
  }
}
