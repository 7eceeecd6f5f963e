/*
 * Immutable snapshot of FocusSettingsBuilder: the constructor copies the three primitive builder
 * values, so later builder changes don't reach it, and only continuous auto focus has a getter.
 */
package com.facebook.cameracore.camera3;

public final class FocusSettings {
  private final boolean continuousAutoFocus;
  private final float focusDistance;
  private final boolean touchToFocus;

  FocusSettings(final FocusSettingsBuilder builder) {
    this.continuousAutoFocus = builder.continuousAutoFocus;
    this.focusDistance = builder.focusDistance;
    this.touchToFocus = builder.touchToFocus;
  }

  /**
   * @return continuousAutoFocus: boolean
   */
  public final boolean getContinuousAutoFocus() {
    return continuousAutoFocus;
  }
}
