/*
 * Shows one sticker asset as an item that can be placed on a captured photo. setSticker builds a
 * Fresco controller that loads the asset's provider string as the image URI and registers this
 * view as its listener. When the final image arrives, onImageInfoSet sizes the view to the image's
 * aspect ratio. The remaining methods give the post-capture layer a circular hit test, logging
 * fields, a trash event and a removal animation.
 */
package com.facebook.flash.app.postcapture.stickers;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.model.asset.LocalAsset;
import com.facebook.flash.app.postcapture.common.PostCaptureItem;
import com.facebook.flash.app.view.BaseDraweeView;
import com.facebook.flash.app.view.TransformUtils;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.common.collect.ImmutableMap;

public final class StickerView
  extends BaseDraweeView
  implements PostCaptureItem
{
  /**
   * Asset currently shown. It is null until setSticker runs, and getLoggingParams dereferences it
   * without a check.
   */
  private LocalAsset sticker;
  private int imageWidth;
  private int imageHeight;
  
  public StickerView(Context context)
  {
    super(context);
  }
  
  // Controller callback for the final image; forwards its image info.
  @Override
  public final void onFinalImageSet(String id, Object imageInfo, Animatable animatable)
  {
    onImageInfoSet((ImageInfo)imageInfo);
  }
  
  @Override
  public final void addTo(final ViewGroup viewGroup)
  {
    // The view is removed only inside the animate-out callback, so it stays in the group until the
    // animation hands control back.
    BarVisibility.animateOut(this, new Runnable()
    {
      @Override
      public final void run()
      {
        viewGroup.removeView(StickerView.this);
      }
    });
  }
  
  @Override
  public final boolean intersects(RectF rect, float x, float y)
  {
    // A touch counts as a hit only when TransformUtils.circleContains accepts the point for this
    // rect, rather than whenever the point lies anywhere in the rectangle.
    return TransformUtils.circleContains(rect, x, y);
  }
  
  @Override
  public final ImmutableMap.Builder<String, String> getLoggingParams()
  {
    // Returns the builder before build() so callers can add more keys. It throws
    // NullPointerException if setSticker has never been called.
    return ImmutableMap.<String, String>builder().put("sticker_uri", this.sticker.getProvider()).put("sticker_category", this.sticker.getCategory());
  }
  
  @Override
  public final AnalyticsEvent getTrashEvent()
  {
    return FlashEvents.flashStickerTrash;
  }
  
  @Override
  public final int getType()
  {
    return 0;
  }
  
  @Override
  public final void onImageInfoSet(ImageInfo imageInfo)
  {
    if (imageInfo != null)
    {
      this.imageWidth = imageInfo.getWidth();
      this.imageHeight = imageInfo.getHeight();
      // Multiplying by 1.0F forces float division. A 300 x 200 image gives 1.5, where integer
      // division would give 1.
      setAspectRatio(1.0F * this.imageWidth / this.imageHeight);
    }
  }
  
  public final void setPadding(int padding)
  {
    setPadding(padding, padding, padding, padding);
  }
  
  public final void setSticker(LocalAsset asset)
  {
    // Assets are compared by reference, so passing the same instance again skips the reload, while
    // an equal but distinct asset rebuilds the controller.
    if (this.sticker != asset)
    {
      this.sticker = asset;
      // Passing the current controller as the old one lets the builder reuse it instead of
      // attaching a fresh one. Registering this view as the listener is what makes onFinalImageSet
      // run.
      setController(((PipelineDraweeControllerBuilder)((PipelineDraweeControllerBuilder)Fresco.newDraweeControllerBuilder().setUri(asset.getProvider()).setControllerListener(this)).setOldController(getController())).build());
    }
  }
  
  public final LocalAsset getSticker()
  {
    return this.sticker;
  }
}
