package com.facebook.flash.service.network;

import java.io.IOException;

/**
 * An answer from the server that does not have the shape the request needs.
 */
public class InvalidResponseException extends IOException {
  public InvalidResponseException() {
    super("Invalid response from the server");
  }

  public InvalidResponseException(String message) {
    super(message);
  }
}
