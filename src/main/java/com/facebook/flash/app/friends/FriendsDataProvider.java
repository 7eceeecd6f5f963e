package com.facebook.flash.app.friends;

import com.facebook.inject.Provider;

/**
 * Creates a new instance on every call.
 */
public final class FriendsDataProvider extends Provider {
  /**
   * Returns a new FriendActionHandler on each call. It is built from the module's context and
   * friends registry.
   */
  @Override
  public Object get() {
    return new FriendActionHandler(
      FriendsModule.provideContext(this),
      FriendsModule.provideFriendsRegistry(this));
  }
}
