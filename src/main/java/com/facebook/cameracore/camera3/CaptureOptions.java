package com.facebook.cameracore.camera3;

/*
 * User specified capture options.
 */
public final class CaptureOptions {

  private final boolean videoStabilization;
  private final boolean autoExposure;
  private final boolean autoFocus;
  private final boolean flashEnabled;
  private final boolean opticalStabilization;
  /**
   * Copied from the builder; it is 0 unless the builder's field was set.
   */
  private final int zoomLevel;

  /**
   * Optical stabilization is kept only when video stabilization is also enabled. Enabling optical
   * alone yields false.
   */
  CaptureOptions(final CaptureOptionsBuilder builder) {
    this.videoStabilization = builder.videoStabilization;
    this.autoExposure = builder.autoExposure;
    // The value depends on videoStabilization, so that field must be assigned before this line.
    this.opticalStabilization = this.videoStabilization && builder.opticalStabilization;
    this.autoFocus = builder.autoFocus;
    this.zoomLevel = builder.zoomLevel;
    this.flashEnabled = builder.flashEnabled;
  }

  /**
   * @return true if video stabilization should be used, false otherwise
   */
  public final boolean getVideoStabilization() {
    return videoStabilization;
  }

  /**
   * @return true if auto-exposure should be used, false otherwise
   */
  public final boolean getAutoExposure() {
    return autoExposure;
  }

  /**
   * @return true if auto-focus should be used, false otherwise
   */
  public final boolean getAutoFocus() {
    return autoFocus;
  }

  /**
   * @return true if flash should be used, false otherwise
   */
  public final boolean getFlashEnabled() {
    return flashEnabled;
  }

  /**
   * @return the desired zoom level
   */
  public final int getZoomLevel() {
    return zoomLevel;
  }
}
