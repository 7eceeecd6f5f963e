/*
 * Injection provider that builds a new StoryRepository, passing seven DataModule provider results
 * in constructor argument order.
 */
package com.facebook.flash.app.data;

import com.facebook.inject.Provider;

public final class StoryRepositoryProvider extends Provider {
  @Override public final Object get() {
    return new StoryRepository(DataModule.provideEmojiStore(this),
        DataModule.provideTaskRunner(this),
        DataModule.provideExecutor(this),
        DataModule.provideBackgroundExecutor(this),
        DataModule.provideEventBus(this),
        DataModule.provideOmnistore(this),
        DataModule.provideAnalytics(this));
  }
}
