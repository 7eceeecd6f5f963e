/*
 * Builds a MessageCache from seven DataModule provider results passed positionally in the
 * constructor's parameter order, plus the trailing byte 0 that selects the overload delegating to
 * the main constructor.
 */
package com.facebook.flash.app.data.cache;

import com.facebook.flash.app.data.DataModule;
import com.facebook.inject.Provider;

public final class MessageCacheProvider extends Provider {

  @Override
  public final Object get() {
    return new MessageCache(DataModule.provideTaskRunner(this),
        DataModule.provideOmnistoreLocal(this),
        DataModule.provideMediaCache(this),
        DataModule.provideMessageStore(this),
        DataModule.provideOmnistore(this),
        DataModule.provideFlashDeviceInfo(this),
        DataModule.provideDiskCache(this),
        (byte) 0);
  }
}
