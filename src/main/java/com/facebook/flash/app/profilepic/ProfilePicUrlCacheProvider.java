package com.facebook.flash.app.profilepic;

import com.facebook.inject.Provider;

/**
 * Builds a ProfilePicUrlCache on each get. The Singleton scope in ProfilePicBindings is what
 * limits the cache to one instance.
 */
public final class ProfilePicUrlCacheProvider
  extends Provider
{
  private static ProfilePicUrlCache createInstance()
  {
    return new ProfilePicUrlCache((byte)0);
  }
  
  @Override
  public final Object get()
  {
    return createInstance();
  }
}
