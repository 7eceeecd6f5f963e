package com.facebook.flash.app.update;

import android.content.pm.PackageManager;

/**
 * Answers about installed packages, for the update screen: whether the app store that updates the
 * app is there to open.
 */
public class PackageInfoHelper {

  private final PackageManager packageManager;

  /** Called by PackageInfoHelperProvider. The byte is never read and only selects this overload. */
  public PackageInfoHelper(PackageManager packageManager, byte ignored) {
    this(packageManager);
  }

  public PackageInfoHelper(PackageManager packageManager) {
    this.packageManager = packageManager;
  }

  public boolean isPackageInstalled(String packageName) {
    try {
      packageManager.getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
