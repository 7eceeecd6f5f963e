package com.facebook.flash.app.profilepic;

import com.facebook.inject.Provider;
import com.facebook.imagepipeline.d.g;

public final class ImagePipelineProvider
  extends Provider
{
  /**
   * Shares ProfilePicModule.getImagePipeline with provideImagePipeline, so both paths use the same
   * source.
   */
  private static g createInstance()
  {
    return ProfilePicModule.getImagePipeline();
  }
  
  @Override
  public final Object get()
  {
    return createInstance();
  }
}
