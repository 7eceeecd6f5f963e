/*
 * Creates a PackageInfoHelper from the package manager that UpdateModule resolves through this
 * provider; the trailing (byte) 0 selects the byte-taking constructor overload.
 */
package com.facebook.flash.app.update;

import com.facebook.inject.Provider;

/** @see com.facebook.flash.app.update.PackageInfoHelper */
public final class PackageInfoHelperProvider extends Provider {
  @Override
  public Object get() {
    return create();
  }

  private PackageInfoHelper create() {
    return new PackageInfoHelper(
        
        UpdateModule.getPackageManager(this),
        (byte) 0);
  }
}
