package com.facebook.cameracore.camera.api;

/**
 * Capabilities of a Camera1 device. Camera1 zoom is an index from 0 to the maximum zoom, so the
 * minimum zoom is always 0.
 */
public interface CameraCapabilities extends com.facebook.cameracore.api.CameraCapabilities {

  @Override
  default int getMinZoom() {
    return 0;
  }
}
