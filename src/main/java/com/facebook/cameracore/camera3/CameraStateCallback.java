package com.facebook.cameracore.camera3;

/**
 * Basic callback interface for camera state.
 *
 */
public interface CameraStateCallback {

  /**
   * Notification to indicate when the camera has been opened successfully.
   */
  void onOpened();

  /**
   * Notification to indicate when the camera has encountered an error
   * @param exception the exception that describes the error
   */
  void onError(Throwable exception);
}
