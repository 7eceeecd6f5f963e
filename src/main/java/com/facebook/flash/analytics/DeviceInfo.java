/*
 * Packs the device model, brand, device name, manufacturer and SDK level from Android's Build
 * fields into a JSON string.
 */
package com.facebook.flash.analytics;

import android.os.Build;

import com.facebook.debug.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {

  public static String getDeviceInfoJson() {
    // Stays empty if building the JSON fails, so callers get an empty string rather than an
    // exception.
    String deviceInfo = "";
    try {
      deviceInfo = new JSONObject()
          .put("model", Build.MODEL)
          .put("brand", Build.BRAND)
          .put("device", Build.DEVICE)
          .put("manufacturer", Build.MANUFACTURER)
          .put("os_ver", Build.VERSION.SDK_INT)
          .toString();
    } catch (JSONException e) {
      Logger.error(FlashEventLogger.class, "Failed to upload device info", e);
    }
    return deviceInfo;
  }
}
