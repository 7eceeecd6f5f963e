/*
 * Checks that the session device remembers the last flash mode and exposure compensation applied,
 * keeps a value when later options leave it out, and passes every options set on to the camera.
 */
package com.facebook.cameracore.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CameraOptionsBuilder;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.testing.FakeCameraController;

import org.junit.Test;

public class SessionCameraDeviceTest {

  @Test
  public void remembersTheLastFlashModeAndExposureAppliedEvenWhenLaterOptionsOmitThem() {
    FakeCameraController camera = new FakeCameraController(CameraFacing.BACK);
    SessionCameraDevice device = new SessionCameraDevice(camera);
    // Nothing has been applied yet, so there is no flash mode to report.
    assertNull(device.getAppliedFlashMode());

    device.applyOptions(new CameraOptionsBuilder().setFlashMode(FlashMode.TORCH).setExposureCompensation(1f).build());
    device.applyOptions(new CameraOptionsBuilder().setExposureCompensation(0f).build());

    // The second options set no flash mode, so TORCH from the first stays.
    assertEquals(FlashMode.TORCH, device.getAppliedFlashMode());
    assertEquals(Float.valueOf(0f), device.getAppliedExposureCompensation());
    assertEquals(2, camera.appliedOptions.size());
  }
}
