package com.facebook.cameracore.camera3;

/**
 * Configuration options for camera preview.
 */
public final class PreviewSettings {

  private final String deviceId;
  private final boolean mirrored;
  /**
   * Copied from the builder, so it is null unless the builder's field is set within this package.
   */
  private final CameraHandle cameraInfo;

  PreviewSettings(final PreviewSettingsBuilder builder) {
    this.deviceId = builder.deviceId;
    this.mirrored = builder.mirrored;
    this.cameraInfo = builder.cameraInfo;
  }

  /**
   * @return device id for Image processing
   */
  public final String getDeviceId() {
    return deviceId;
  }

  /**
   * @return is camera frame horizontally mirrored
   */
  public final boolean getMirrored() {
    return mirrored;
  }

  public final CameraHandle getCameraInfo() {
    return cameraInfo;
  }

  /**
   * True when an enabled camera handle is attached, which selects the pipeline's own encoder for
   * video; without one the camera records itself.
   */
  public final boolean isEnabled() {
    return cameraInfo != null && cameraInfo.getEnabled();
  }
}
