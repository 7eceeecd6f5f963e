package com.facebook.flash.app.friends;

import com.facebook.inject.Provider;

/**
 * Creates a new instance each time one is asked for.
 */
public final class UserSearchClientProvider extends Provider {
  /**
   * Each call builds a new client around the module's network executor.
   */
  @Override
  public Object get() {
    return new UserSearchClient(
      FriendsModule.provideNetworkExecutor(this));
  }
}
