/*
 * Injection provider that builds a new EmojiMetadataCache from the DataModule store, network
 * executor, background executor and MobileConfig.
 */
package com.facebook.flash.app.data;

import com.facebook.inject.Provider;

public final class EmojiMetadataCacheProvider extends Provider {
  @Override public final Object get() {
    return new EmojiMetadataCache(DataModule.provideLocalStore(this),
        DataModule.provideNetworkExecutor(this),
        DataModule.provideBackgroundExecutor(this),
        DataModule.provideMobileConfig(this));
  }
}
