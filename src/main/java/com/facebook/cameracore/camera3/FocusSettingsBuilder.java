package com.facebook.cameracore.camera3;

/**
 * FocusSettings builder
 */
public final class FocusSettingsBuilder {
  /**
   * All fields default to false or 0 when not set. The shown setter covers only
   * continuousAutoFocus.
   */
  boolean continuousAutoFocus;
  float focusDistance;
  boolean touchToFocus;

  /**
   * Update flag for auto focus vs continuous auto focus.
   * @param continuousAutoFocus flag for auto focus vs continuous auto focus
   * @return focus settings builder
   */
  public final FocusSettingsBuilder setContinuousAutoFocus(final boolean continuousAutoFocus) {
    this.continuousAutoFocus = continuousAutoFocus;
    return this;
  }

  /**
   * Build a {@link FocusSettings} object with the set configuration.
   * @return a completely built {@link FocusSettings}
   */
  public final FocusSettings build() {
    return new FocusSettings(this);
  }
}
