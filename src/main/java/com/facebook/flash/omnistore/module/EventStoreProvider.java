/*
 * Builds an EventStore from OmnistoreModule dependencies, using the overload with a trailing byte;
 * each get() call makes a new instance.
 */
package com.facebook.flash.omnistore.module;

import com.facebook.inject.Provider;

public final class EventStoreProvider extends Provider {

  @Override
  public final Object get() {
    return createEventStore();
  }

  private EventStore createEventStore() {
    return new EventStore(OmnistoreModule.getOmnistoreManager(this), OmnistoreModule.getAppConfig(this),
        OmnistoreModule.getTimeSource(this), (byte) 0);
  }
}
