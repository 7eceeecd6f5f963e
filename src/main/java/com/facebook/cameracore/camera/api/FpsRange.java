package com.facebook.cameracore.camera.api;

/**
 * A preview frame-rate range in frames per second times 1000, as Camera1 takes it:
 * fps[0] is the minimum and fps[1] the maximum.
 */
public final class FpsRange {
  public final int[] fps;

  public FpsRange(int min, int max) {
    if (min > max) {
      throw new IllegalArgumentException("min fps above max fps");
    }
    this.fps = new int[] {min, max};
  }
}
