/*
 * Builds a ContactStore from dependencies fetched through OmnistoreModule, passing a zero byte to
 * select the constructor overload with a trailing byte; get() constructs a fresh instance on every
 * call.
 */
package com.facebook.flash.omnistore.module;

import com.facebook.inject.Provider;

public final class ContactStoreProvider extends Provider {

  @Override
  public final Object get() {
    return createContactStore();
  }

  private ContactStore createContactStore() {
    return new ContactStore(
        OmnistoreModule.getOmnistoreManager(this),
        OmnistoreModule.getAppConfig(this),
        OmnistoreModule.getBackgroundExecutor(this),
        OmnistoreModule.getTimeSource(this),
        OmnistoreModule.getAnalyticsLogger(this),
        (byte) 0);
  }
}
