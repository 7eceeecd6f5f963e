// Stand-in for the app description of the maker's realtime (rti) common library.
package com.facebook.rti.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {

  private final Context context;
  private final DeviceInfo deviceInfo;
  private final String sessionId;

  public AppInfo(Context context, DeviceInfo deviceInfo, String sessionId) {
    this.context = context;
    this.deviceInfo = deviceInfo;
    this.sessionId = sessionId;
  }

  /** The package's version name, or "" when the package manager does not know it. */
  public String getVersion() {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return info.versionName != null ? info.versionName : "";
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }
}
