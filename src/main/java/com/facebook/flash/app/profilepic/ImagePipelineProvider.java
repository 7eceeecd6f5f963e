package com.facebook.flash.app.profilepic;

import com.facebook.inject.Provider;
import com.facebook.imagepipeline.core.ImagePipeline;

/**
 * Supplies the image pipeline on each get by returning Fresco's pipeline through
 * ProfilePicModule.getImagePipeline, rather than building a new one.
 */
public final class ImagePipelineProvider
  extends Provider
{
  private static ImagePipeline createInstance()
  {
    return ProfilePicModule.getImagePipeline();
  }
  
  @Override
  public final Object get()
  {
    return createInstance();
  }
}
