package com.facebook.flash.app.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A {@link SimpleDraweeView} that implements ControllerListener so clients only override
 * #onImageInfoSet() instead of all the ControllerListener methods.
 */
public class BaseDraweeView extends SimpleDraweeView implements ControllerListener {
  public BaseDraweeView(Context context) {
    super(context);
  }

  public BaseDraweeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * All listener callbacks except onFinalImageSet are final no-ops, so subclasses cannot override
   * them.
   */
  @Override
  public final void onSubmit(String id, Object callerContext) {
    // Do nothing.
  }

  @Override
  public final void onIntermediateImageFailed(String id, Throwable throwable) {
    // Do nothing.
  }

  @Override
  public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
    // imageInfo must be an f; any other type throws ClassCastException.
    onImageInfoSet((ImageInfo) imageInfo);
  }

  @Override
  public final void onFailure(String id, Throwable throwable) {
    // Do nothing.
  }

  @Override
  public final void onIntermediateImageSet(String id, Object imageInfo) {
    // Do nothing.
  }

  @Override
  public final void onRelease(String id) {
    // Do nothing.
  }

  /**
   * Override point for subclasses; by default the info is ignored.
   */
  public void onImageInfoSet(ImageInfo info) {}
}
