// Stand-in for the maker's image pipeline and drawee views (Fresco): builds the controller that loads one image
// into a drawee.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PipelineDraweeControllerBuilder {

  private final ImagePipeline imagePipeline;
  private ImageRequest imageRequest;
  private ControllerListener controllerListener;
  private DraweeController oldController;

  PipelineDraweeControllerBuilder(ImagePipeline imagePipeline) {
    this.imagePipeline = imagePipeline;
  }

  /** Clears everything set so far. */
  public PipelineDraweeControllerBuilder reset() {
    imageRequest = null;
    controllerListener = null;
    oldController = null;
    return this;
  }

  /** Null loads nothing. */
  public PipelineDraweeControllerBuilder setUri(Uri uri) {
    imageRequest = uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
    return this;
  }

  public PipelineDraweeControllerBuilder setUri(String uriString) {
    return setUri(uriString != null ? Uri.parse(uriString) : null);
  }

  public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
    imageRequest = request;
    return this;
  }

  public PipelineDraweeControllerBuilder setControllerListener(ControllerListener listener) {
    controllerListener = listener;
    return this;
  }

  /** The controller being replaced; reused when it already loads the same image. */
  public PipelineDraweeControllerBuilder setOldController(DraweeController controller) {
    oldController = controller;
    return this;
  }

  public DraweeController build() {
    // Here an old controller is reused only when it loads the same source URI, and only its
    // listener is swapped; Fresco reinitialises any old pipeline controller for the new request.
    if (oldController instanceof PipelineDraweeController
        && ((PipelineDraweeController) oldController).loads(imageRequest)) {
      ((PipelineDraweeController) oldController).setControllerListener(controllerListener);
      return oldController;
    }
    return new PipelineDraweeController(imagePipeline, imageRequest, controllerListener);
  }
}
