/*
 * Singleton holding the PackageManager and ProcessInfo passed to its constructor;
 * ContentPackageInfoProvider builds it.
 */
package com.facebook.content;

import android.content.pm.PackageManager;

import com.facebook.common.process.ProcessInfo;

import javax.inject.Singleton;

@Singleton
public class ContentPackageInfo {
  private final PackageManager packageManager;
  private final ProcessInfo processInfo;

  public ContentPackageInfo(PackageManager packageManager, ProcessInfo processInfo) {
    this.packageManager = packageManager;
    this.processInfo = processInfo;
  }
}
