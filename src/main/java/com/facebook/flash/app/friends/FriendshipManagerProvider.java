package com.facebook.flash.app.friends;

import com.facebook.inject.Provider;

/**
 * Creates a new instance each time one is asked for.
 */
public final class FriendshipManagerProvider extends Provider {
  /**
   * Each call builds a new manager from the module's store, client and context.
   */
  @Override
  public Object get() {
    return new FriendshipManager(
      FriendsModule.provideOmnistoreStore(this),
      FriendsModule.provideOmnistoreClient(this),
      FriendsModule.provideContext(this));

  }
}
