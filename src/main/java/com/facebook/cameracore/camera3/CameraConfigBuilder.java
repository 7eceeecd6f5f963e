package com.facebook.cameracore.camera3;

/**
 * Fields are package-private so that CameraConfig can read them directly. A setting that is never
 * set stays null in the built config.
 */
public final class CameraConfigBuilder {

  FocusSettings focusSettings;
  PreviewSettings previewSettings;

  /**
   * Set focus settings.
   * @param focusSettings configuration option for focus behavior
   * @return this builder
   */
  public final CameraConfigBuilder setFocusSettings(final FocusSettings focusSettings) {
    this.focusSettings = focusSettings;
    return this;
  }

  /**
   * Set preview settings.
   * @return this builder
   */
  public final CameraConfigBuilder setPreviewSettings(final PreviewSettings previewSettings) {
    this.previewSettings = previewSettings;
    return this;
  }

  /**
   * Build {@link CameraConfig} with specified settings.
   *
   * @return {@link CameraConfig} instance
   */
  public final CameraConfig build() {
    // Can be called more than once. Each call returns a new config holding the current settings,
    // and later setter calls do not change configs already built.
    return new CameraConfig(this);
  }
}
