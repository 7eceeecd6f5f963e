package com.facebook.http.protocol;

import java.io.IOException;

/**
 * An error answer of the API: the server understood the request and refused it. It carries the
 * server's error code and message, and the title and text meant for the user when the server
 * gave them (ErrorDialogs shows those).
 */
public class ApiException extends IOException {
  private final int errorCode;
  private final String userTitle;
  private final String userMessage;

  public ApiException(int errorCode, String message, String userTitle, String userMessage) {
    super(message);
    this.errorCode = errorCode;
    this.userTitle = userTitle;
    this.userMessage = userMessage;
  }

  public ApiException(int errorCode, String message) {
    this(errorCode, message, null, null);
  }

  public final int getErrorCode() {
    return errorCode;
  }

  /** The dialog title for the user, or null. */
  public final String getUserTitle() {
    return userTitle;
  }

  /** The text for the user, or null. */
  public final String getUserMessage() {
    return userMessage;
  }

  @Override
  public String toString() {
    return "ApiException{code=" + errorCode + ", message=" + getMessage() + "}";
  }
}
