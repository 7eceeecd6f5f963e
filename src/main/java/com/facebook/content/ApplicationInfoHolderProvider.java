/*
 * Creates a new ApplicationInfoHolder on each get, resolving the package manager and application
 * info through ContentModule's lookup helpers.
 */
package com.facebook.content;

import com.facebook.inject.AbstractProvider;

public final class ApplicationInfoHolderProvider extends AbstractProvider {
  @Override
  public final Object get() {
    return createApplicationInfoHolder();
  }

  private ApplicationInfoHolder createApplicationInfoHolder() {
    return new ApplicationInfoHolder(ContentModule.getPackageManager(this),
        ContentModule.getApplicationInfo(this), (byte) 0);
  }
}
