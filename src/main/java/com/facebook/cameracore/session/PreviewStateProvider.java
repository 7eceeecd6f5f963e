package com.facebook.cameracore.session;

/**
 * Tells the camera session whether the app shows the camera preview now.
 */
public interface PreviewStateProvider {
  boolean isPreviewActive();
}
