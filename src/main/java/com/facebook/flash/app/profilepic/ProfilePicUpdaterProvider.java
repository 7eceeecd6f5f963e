package com.facebook.flash.app.profilepic;

import com.facebook.inject.Provider;

/**
 * Builds a new ProfilePicUpdater on each get from the session, network executor and URL cache that
 * ProfilePicModule looks up.
 */
public final class ProfilePicUpdaterProvider
  extends Provider
{
  private ProfilePicUpdater createInstance()
  {
    return new ProfilePicUpdater(ProfilePicModule.provideUserSession(ProfilePicUpdaterProvider.this), ProfilePicModule.provideNetworkExecutor(ProfilePicUpdaterProvider.this), ProfilePicModule.provideUrlCacheInstance(ProfilePicUpdaterProvider.this), (byte)0);
  }
  
  @Override
  public final Object get()
  {
    return createInstance();
  }
}
