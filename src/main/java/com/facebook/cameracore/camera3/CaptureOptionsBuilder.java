package com.facebook.cameracore.camera3;

/**
 * Each flag defaults to false and zoomLevel defaults to 0 until set.
 */
public final class CaptureOptionsBuilder {
  boolean videoStabilization;
  boolean opticalStabilization;
  boolean autoExposure;
  boolean autoFocus;
  boolean flashEnabled;
  int zoomLevel;

  /**
   * Enable video stabilization during capture.  Defaults to false.
   * @return Configuration builder
   */
  public final CaptureOptionsBuilder enableVideoStabilization() {
    videoStabilization = true;
    return this;
  }

  /**
   * Enables optical stabilization for a video capture.
   * This is applied in addition to videoStabilization.
   * @note videoStabilization must be enabled to enable opticalStabilization.
   * @return Configuration builder.
   */
  public final CaptureOptionsBuilder enableOpticalStabilization() {
    // This has no effect on the built options unless enableVideoStabilization is also called.
    opticalStabilization = true;
    return this;
  }

  /**
   * Build a {@link CaptureOptions} object with the set configuration.
   * @return a completely built CaptureOptions.
   */
  public final CaptureOptions build() {
    return new CaptureOptions(this);
  }
}
