/*
 * Builds an EventCache from four DataModule provider results passed positionally, with the
 * trailing byte 0 selecting the overload that delegates to the main constructor.
 */
package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.data.DataModule;
import com.facebook.inject.Provider;

public final class EventCacheProvider extends Provider {

  /**
   * Creates the EventCache with dependency injection.
   */
  @Override
  public final Object get() {
    return new EventCache(DataModule.provideEventStore(this),
        DataModule.provideOmnistoreWriter(this), DataModule.provideExecutor(this),
        DataModule.provideCustomEvents(this), (byte) 0);
  }
}
