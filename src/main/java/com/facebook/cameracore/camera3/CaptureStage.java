package com.facebook.cameracore.camera3;

/**
 * Enumeration of camera capture stages and their string names
 */
public enum CaptureStage {

  PRECAPTURE("pre_capture"),
  CAPTURE("capture"),
  POSTCAPTURE("post_capture");

  private final String stageName;

  CaptureStage(final String stageName) {
    this.stageName = stageName;
  }

  /**
   * Returns the snake_case name, for example "pre_capture". valueOf still expects the constant
   * name, such as "PRECAPTURE".
   */
  @Override
  public final String toString() {
    return stageName;
  }
}
