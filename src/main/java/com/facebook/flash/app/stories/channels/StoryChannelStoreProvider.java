/*
 * Builds a new StoryChannelStore on each get call, resolving every dependency through
 * StoryChannelModule with this provider as the injector.
 */
package com.facebook.flash.app.stories.channels;

import com.facebook.inject.Provider;

public final class StoryChannelStoreProvider extends Provider<StoryChannelStore> {
  @Override
  public StoryChannelStore get() {
    return new StoryChannelStore(
        StoryChannelModule.provideNetworkExecutor(this),
        StoryChannelModule.provideObjectMapper(this),
        StoryChannelModule.provideSharedPreferences(this),
        StoryChannelModule.provideExecutor(this),
        (byte) 0);
  }
}
