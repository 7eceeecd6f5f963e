package com.facebook.cameracore.mediapipeline.processing;

/**
 * Receives exceptions thrown while handling pipeline messages, on the pipeline thread.
 */
public interface ErrorListener {
  /**
   * Specifies how to handle pipeline errors
   *
   * @param e the error
   */
  void onError(Exception e);
}
