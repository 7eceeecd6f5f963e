/*
 * Singleton holding the PackageManager and ApplicationInfo it is built with. The byte-parameter
 * constructor is called by ApplicationInfoHolderProvider and the two-argument one by
 * ContentModule's cached singleton factory; both store the same two fields.
 */
package com.facebook.content;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import javax.inject.Singleton;

@Singleton
public class ApplicationInfoHolder {
  private final PackageManager packageManager;
  private final ApplicationInfo applicationInfo;

  public ApplicationInfoHolder(
      PackageManager packageManager,
      ApplicationInfo applicationInfo,
      byte unused) {
    this.packageManager = packageManager;
    this.applicationInfo = applicationInfo;
  }

  public ApplicationInfoHolder(
      PackageManager packageManager,
      ApplicationInfo applicationInfo) {
    this.packageManager = packageManager;
    this.applicationInfo = applicationInfo;
  }
}
