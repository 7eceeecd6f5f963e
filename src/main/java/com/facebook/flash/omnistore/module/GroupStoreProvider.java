/*
 * Builds a GroupStore from OmnistoreModule dependencies through the overload with a trailing byte;
 * get() returns a new instance each time.
 */
package com.facebook.flash.omnistore.module;

import com.facebook.inject.Provider;

public final class GroupStoreProvider extends Provider {
  @Override
  public final Object get() {
    return createGroupStore();
  }

  private GroupStore createGroupStore() {
    return new GroupStore(
        OmnistoreModule.getOmnistoreManager(this),
        OmnistoreModule.getAppConfig(this),
        OmnistoreModule.getAnalyticsLogger(this),
        (byte) 0);
  }
}
