package com.facebook.cameracore.camera2;

import android.graphics.Rect;

/**
 * Digital zoom of a Camera2 device as a level from 0 (no zoom) to maxStep (the maximum digital
 * zoom), each step a tenth of a zoom factor. The crop region is the centred part of the active
 * sensor array that the level shows.
 */
final class ZoomState {
  private final int sensorWidth;
  private final int sensorHeight;
  private final int maxStep;
  private int level;

  ZoomState(int sensorWidth, int sensorHeight, int maxStep) {
    this.sensorWidth = sensorWidth;
    this.sensorHeight = sensorHeight;
    this.maxStep = Math.max(maxStep, 0);
  }

  final int getLevel() {
    return level;
  }

  final int getMaxLevel() {
    return maxStep;
  }

  /** Levels outside 0..maxStep are clamped. */
  final void setLevel(int level) {
    this.level = Math.max(0, Math.min(level, maxStep));
  }

  /** Zoom factor of the current level: 1 at level 0, maxStep / 10 at maxStep. */
  final float getZoomFactor() {
    float maxZoom = maxStep / 10f;
    if (maxStep == 0 || maxZoom <= 1f) {
      return 1f;
    }
    return 1f + level * (maxZoom - 1f) / maxStep;
  }

  final Rect getCropRegion() {
    float factor = getZoomFactor();
    int cropWidth = (int) (sensorWidth / factor);
    int cropHeight = (int) (sensorHeight / factor);
    int left = (sensorWidth - cropWidth) / 2;
    int top = (sensorHeight - cropHeight) / 2;
    return new Rect(left, top, left + cropWidth, top + cropHeight);
  }
}
