// Stand-in for the maker's image pipeline and drawee views (Fresco): the entry point that hands out the shared
// image pipeline and new controller builders.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.File;

public final class Fresco {

  private static ImagePipeline imagePipeline;

  private Fresco() {}

  public static synchronized ImagePipeline getImagePipeline() {
    if (imagePipeline == null) {
      imagePipeline = new ImagePipeline(
          new File(System.getProperty("java.io.tmpdir"), "imagepipeline"));
    }
    return imagePipeline;
  }

  public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
    return new PipelineDraweeControllerBuilder(getImagePipeline());
  }
}
