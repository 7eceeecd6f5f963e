package com.facebook.cameracore.capture;

/**
 * The app's listener for capture pipeline failures; the capture controller reports them as
 * {@link ErrorListener#onError}.
 */
public interface CaptureExceptionListener extends ErrorListener {
  void onException(Exception exception);

  @Override
  default void onError(Exception exception) {
    onException(exception);
  }
}
