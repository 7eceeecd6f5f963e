package com.facebook.cameracore.camera3;

/**
 * Configuration options for camera parameters.
 */
public final class CameraConfig {

  private final FocusSettings focusSettings;
  private final PreviewSettings previewSettings;

  /**
   * Package-private, so instances come only from CameraConfigBuilder.build. Each instance keeps
   * the builder's references as they were at build time.
   */
  CameraConfig(final CameraConfigBuilder builder) {
    this.focusSettings = builder.focusSettings;
    this.previewSettings = builder.previewSettings;
  }

  /**
   * @return configuration option for focus behavior
   */
  public final FocusSettings getFocusSettings() {
    // Null if the builder never had setFocusSettings called.
    return focusSettings;
  }

  /**
   * @return configuration options for preview behavior
   */
  public final PreviewSettings getPreviewSettings() {
    return previewSettings;
  }
}
