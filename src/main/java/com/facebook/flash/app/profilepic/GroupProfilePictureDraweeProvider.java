package com.facebook.flash.app.profilepic;

import com.facebook.inject.Injector;

/**
 * Members injector for GroupProfilePictureDrawee. It fills the drawee's user cache from
 * ProfilePicModule, passing itself as the injection context.
 */
public final class GroupProfilePictureDraweeProvider
  extends Injector
{
  private void injectDrawee(GroupProfilePictureDrawee drawee)
  {
    GroupProfilePictureDrawee.injectUserCache(drawee, ProfilePicModule.provideUserProfileCache(GroupProfilePictureDraweeProvider.this));
  }
  
  @Override
  public final boolean equals(Object object)
  {
    // Every instance of this injector counts as equal to every other, whatever its state.
    return object instanceof GroupProfilePictureDraweeProvider;
  }
  
  @Override
  public final void inject(Object object)
  {
    // Any object that is not a GroupProfilePictureDrawee fails here with ClassCastException.
    injectDrawee((GroupProfilePictureDrawee)object);
  }
}
