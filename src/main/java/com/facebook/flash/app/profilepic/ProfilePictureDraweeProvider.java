package com.facebook.flash.app.profilepic;

import com.facebook.inject.Injector;

/**
 * Members injector for ProfilePictureDrawee. It sets the drawee's fetcher and loader from
 * ProfilePicModule, passing itself as the injection context.
 */
public final class ProfilePictureDraweeProvider
  extends Injector
{
  private void injectDrawee(ProfilePictureDrawee drawee)
  {
    ProfilePictureDrawee.injectDependencies(drawee, ProfilePicModule.provideBitmapFetcher(ProfilePictureDraweeProvider.this), ProfilePicModule.provideLoaderInstance(ProfilePictureDraweeProvider.this));
  }
  
  @Override
  public final boolean equals(Object object)
  {
    // Every instance of this injector counts as equal to every other.
    return object instanceof ProfilePictureDraweeProvider;
  }
  
  @Override
  public final void inject(Object object)
  {
    injectDrawee((ProfilePictureDrawee)object);
  }
}
