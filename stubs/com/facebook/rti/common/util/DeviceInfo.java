// Stand-in for the device description of the maker's realtime (rti) common library.
package com.facebook.rti.common.util;

import android.content.Context;
import android.os.Build;

public final class DeviceInfo {

  private static DeviceInfo instance;

  private DeviceInfo() {}

  public static synchronized DeviceInfo getInstance(Context context) {
    if (instance == null) {
      instance = new DeviceInfo();
    }
    return instance;
  }

  public String getManufacturer() {
    return Build.MANUFACTURER;
  }

  public String getModel() {
    return Build.MODEL;
  }
}
