package com.facebook.cameracore.camera3;

/**
 * Builder for {@link PreviewSettings}
 */
public final class PreviewSettingsBuilder {
  /**
   * Unset fields stay null or false in the built settings.
   */
  String deviceId;
  boolean mirrored;
  CameraHandle cameraInfo;

  /**
   * Set device id for Image processing.
   * @param deviceId device id for Image processing.
   * @return Instance of builder.
   */
  public final PreviewSettingsBuilder setDeviceId(final String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  /**
   * Specify if camera frame should be horizontally mirrored.
   * @param isMirrored {@code true} display is horizontally mirrored.
   *                   {@code false} if otherwise.
   * @return Instance of builder.
   */
  public final PreviewSettingsBuilder setMirrored(final boolean isMirrored) {
    // CameraConfigFactory passes true on API 18 and above.
    this.mirrored = isMirrored;
    return this;
  }

  /**
   * Build Preview config with set parameters.
   * @return Preview config with set parameters.
   */
  public final PreviewSettings build() {
    return new PreviewSettings(this);
  }
}
