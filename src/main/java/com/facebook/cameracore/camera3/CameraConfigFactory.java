/*
 * Builds the CameraConfig from device facts at call time. Continuous auto focus comes from a
 * camera hardware-level query, the preview device id from a release and device-list check, and
 * mirroring from the SDK level. Everything is static: createConfig reads the baseline list and the
 * Build fields on each call, and the class keeps no state apart from that fixed list.
 */
package com.facebook.cameracore.camera3;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory that uses the base {@link CameraConfigBuilder} for creating
 * {@link CameraConfig} instance based on api capability and device info
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class CameraConfigFactory {

  /**
   * Create {@link CameraConfig} based on device info and api capabilities
   *
   * @param context The calling context.
   * @return A CameraConfig instance.
   */
  public static CameraConfig createConfig(final Context context) {
    return new CameraConfigBuilder()
        .setFocusSettings(new FocusSettingsBuilder()
            .setContinuousAutoFocus(hasFullLevelCamera(context))
            .build())
        .setPreviewSettings(new PreviewSettingsBuilder()
            .setDeviceId(getDeviceTier())
            .setMirrored(isApi18OrHigher())
            .build())
        .build();
  }

  /**
   * Devices treated as baseline; getDeviceTier tests each entry with isBaselineDevice and stops at
   * the first hit.
   */
  private static final List<DeviceEntry> baseLine = new ArrayList<DeviceEntry>() {
    {
      add(new DeviceEntry("7.", "", ""));
    }
  };
  private static final String BASELINE = "baseline";
  private static final String HIGH = "high";

  // determine Image processing device id, use device info
  private static String getDeviceTier() {
    for (DeviceEntry entry: baseLine) {
      if (isBaselineDevice(entry)) {
        return BASELINE;
      }
    }
    return HIGH;
  }

  private static boolean isBaselineDevice(DeviceEntry device) {
    // Any release starting with "7." is baseline on its own, whatever the entry holds; otherwise
    // the entry must match the OS version, manufacturer and model.
    return Build.VERSION.RELEASE.startsWith("7.") || matchesDevice(device);
  }

  private static boolean matchesDevice(DeviceEntry device) {
    // The OS version matches on "*" or on an exact case-insensitive release, and the manufacturer
    // must equal Build.MANUFACTURER ignoring case. The model only has to appear inside
    // Build.MODEL, ignoring case, so "ab" matches "AB-12".
    return (device.osVersion.equalsIgnoreCase("*")
        || device.osVersion.equalsIgnoreCase(Build.VERSION.RELEASE))
     && device.manufacturer.equalsIgnoreCase(Build.MANUFACTURER)
     && Build.MODEL.toLowerCase().contains(device.model.toLowerCase());
  }

  /**
   * Mirroring is set for API 18 and above; lower levels get an unmirrored preview.
   */
  private static boolean isApi18OrHigher() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
  }

  /**
   * Returns false below Lollipop. It returns true with no context, or when the camera query
   * throws. Otherwise it returns true as soon as any camera reports the legacy hardware level, and
   * false when none does, which includes a device with no cameras.
   */
  private static boolean hasFullLevelCamera(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (context == null) {
        return true;
      }
      try {
        final CameraManager cameraManager = (CameraManager) context.getApplicationContext()
            .getSystemService(Context.CAMERA_SERVICE);
        final String[] cameraIdList = cameraManager.getCameraIdList();
        for (final String cameraId : cameraIdList) {
          final CameraCharacteristics characteristics =
              cameraManager.getCameraCharacteristics(cameraId);
          final Integer identifier = characteristics.get(
              CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
          if (identifier == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            return true;
          }
        }
        return false;
      } catch (Exception | AssertionError ignored) {
        // camera queries can throw AssertionError; fall back to true
      }
      return true;
    }
    return false;
  }
}
