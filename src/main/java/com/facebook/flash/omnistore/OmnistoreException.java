/*
 * Unchecked exception that OmnistoreManager throws when setup cannot proceed.
 */
package com.facebook.flash.omnistore;

public final class OmnistoreException extends RuntimeException {
  public OmnistoreException(String message) {
    super(message);
  }
}
