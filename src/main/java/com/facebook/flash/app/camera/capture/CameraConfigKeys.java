package com.facebook.flash.app.camera.capture;

import com.facebook.mobileconfig.MobileConfig;

/**
 * Mobile config parameters of the camera, in the native camera config group (group in the high 32
 * bits, key in the low 32 bits, as MobileConfigParams numbers them).
 */
public final class CameraConfigKeys {
  /** Whether the flash control is offered; with it off, no flash modes are offered. */
  public static final long FLASH_ENABLED = ((long) MobileConfig.flash_native_camera_config << 32) | 0;

  private CameraConfigKeys() {}
}
