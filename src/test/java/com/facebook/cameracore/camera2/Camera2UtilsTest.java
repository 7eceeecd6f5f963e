/*
 * Checks the JPEG orientation computed from sensor orientation, display rotation index and facing;
 * the expected values fit back cameras subtracting the rotation and front cameras adding it.
 */
package com.facebook.cameracore.camera2;

import static org.junit.Assert.assertEquals;

import com.facebook.cameracore.api.CameraFacing;

import org.junit.Test;

public class Camera2UtilsTest {

  @Test
  public void jpegOrientationTurnsBackAgainstAndFrontWithTheDisplayRotation() {
    assertEquals(90, Camera2Utils.computeJpegOrientation(90, 0, CameraFacing.BACK));
    assertEquals(0, Camera2Utils.computeJpegOrientation(90, 1, CameraFacing.BACK));
    // 90 minus 270 is -180, which wraps to 180.
    assertEquals(180, Camera2Utils.computeJpegOrientation(90, 3, CameraFacing.BACK));
    assertEquals(0, Camera2Utils.computeJpegOrientation(270, 1, CameraFacing.FRONT));
  }
}
