/*
 * Creates a new ContentPackageInfo on each get from the package manager and ProcessInfo resolved
 * through ContentModule.
 */
package com.facebook.content;

import com.facebook.inject.AbstractProvider;

public final class ContentPackageInfoProvider extends AbstractProvider {
  @Override
  public final Object get() {
    return createContentPackageInfo();
  }

  private ContentPackageInfo createContentPackageInfo() {
    return new ContentPackageInfo(ContentModule.getPackageManager(this),
        ContentModule.getProcessInfo(this));
  }
}
