/*
 * An exception that carries an integer error code and logs its message and cause at error level
 * when it is constructed, so every instance is logged even if it is never thrown.
 */
package com.facebook.cameracore.api;

import android.util.Log;

public class CameraErrorCodeException extends CameraException {
  private static final String TAG = CameraErrorCodeException.class.getName();
  private final int errorCode;

  public CameraErrorCodeException(int errorCode, String message, Throwable cause) {
    super(message, cause);
    Log.e(TAG, message, cause);
    this.errorCode = errorCode;
  }

  public CameraErrorCodeException(int errorCode, String message) {
    this(errorCode, message, null);
  }

  public static CameraErrorCodeException fromErrorCode(int errorCode, String message) {
    // Error code 2 becomes 7, 100 becomes 8, and any other value becomes 9; the caller's code
    // itself is not kept.
    int mappedCode = 9;
    if (errorCode == 2) {
      mappedCode = 7;
    } else if (errorCode == 100) {
      mappedCode = 8;
    }
    return new CameraErrorCodeException(mappedCode, message);
  }
}
