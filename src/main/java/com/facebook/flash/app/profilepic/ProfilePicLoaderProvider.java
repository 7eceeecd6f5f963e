package com.facebook.flash.app.profilepic;

import com.facebook.inject.Provider;

/**
 * Builds a new ProfilePicLoader on each get. Its pipeline, background executor, URL cache and
 * network executor are looked up through ProfilePicModule, with this provider serving as the
 * injection context.
 */
public final class ProfilePicLoaderProvider
  extends Provider
{
  private ProfilePicLoader createInstance()
  {
    return new ProfilePicLoader(ProfilePicModule.provideImagePipelineInstance(ProfilePicLoaderProvider.this), ProfilePicModule.provideExecutorService(ProfilePicLoaderProvider.this), ProfilePicModule.provideUrlCacheInstance(ProfilePicLoaderProvider.this), ProfilePicModule.provideNetworkExecutor(ProfilePicLoaderProvider.this), (byte)0);
  }
  
  @Override
  public final Object get()
  {
    return createInstance();
  }
}
