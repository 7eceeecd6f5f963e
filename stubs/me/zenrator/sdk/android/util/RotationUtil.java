// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): rotation of camera frames for the renderer.
package me.zenrator.sdk.android.util;

public final class RotationUtil {
  private RotationUtil() {}

  /**
   * Clockwise degrees that turn a camera frame upright for the display rotation (index 0 to 3).
   * The front sensor is mirrored, so the display rotation adds to its orientation.
   */
  public static int getRotationDegrees(boolean frontFacing, int displayRotation, int sensorOrientation) {
    int degrees = displayRotation * 90;
    if (frontFacing) {
      return (sensorOrientation + degrees) % 360;
    }
    return (sensorOrientation - degrees + 360) % 360;
  }
}
