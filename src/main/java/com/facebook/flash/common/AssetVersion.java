package com.facebook.flash.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, read from the package manager: the version code (which also
 * versions the bundled assets) and the version name.
 */
public class AssetVersion {

  private final Context context;

  public AssetVersion(final Context context) {
    this.context = context;
  }

  /** The byte only tells this constructor apart; it builds the same object. */
  public AssetVersion(final Context context, final byte unused) {
    this(context);
  }

  private PackageInfo getPackageInfo() {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (final PackageManager.NameNotFoundException e) {
      throw new IllegalStateException("The running app's own package is not installed", e);
    }
  }

  public final int getVersionCode() {
    return getPackageInfo().versionCode;
  }

  public final String getVersionName() {
    final String name = getPackageInfo().versionName;
    return name == null ? "" : name;
  }

  /** The version as one string, "name (code)", for example "1.2 (34)". */
  public final String getVersion() {
    return getVersionName() + " (" + getVersionCode() + ")";
  }

  /** The version code as a string, for reports keyed by build. */
  public final String getVersionId() {
    return Integer.toString(getVersionCode());
  }
}
