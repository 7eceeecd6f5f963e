/*
 * Square grid cell that shows one gallery image through a drawee controller and shrinks slightly
 * while pressed. onMeasure sets the size and resize options that setGalleryCacheEntry uses when it
 * builds an image request from the entry's thumbnail or full path. The press spring scales the
 * view through GalleryScaleSpringListener, which is attached only while the view is in a window.
 */
package com.facebook.flash.app.camera.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.facebook.R;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.flash.app.view.util.BarVisibility;
import com.facebook.flash.common.MediaStorage;

public final class GalleryItemView extends GenericDraweeView {

  private com.facebook.imagepipeline.common.ResizeOptions resizeOptions;
  private GalleryCacheEntry entry;
  private final GalleryScaleSpringListener springListener = new GalleryScaleSpringListener(this);
  /**
   * setPressed targets 0.95 when pressed and 1 when released, so a press animates the cell down to
   * 95% of its size.
   */
  private final com.facebook.rebound.Spring spring;

  public GalleryItemView(final Context context) {
    super(context);
    setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.gallery_placeholder_color));
    spring = BarVisibility.createSpring();
    setClickable(true);
  }

  @Override
  public final void setPressed(boolean pressed) {
    super.setPressed(pressed);
    spring.setEndValue(pressed ? 0.95 : 1);
  }

  @Override
  protected final void onAttachedToWindow() {
    super.onAttachedToWindow();
    spring.addListener(springListener);
  }

  @Override
  protected final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    spring.removeListener(springListener);
  }

  @Override
  protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // Ignores the height spec and uses the width for both sides: a 360-pixel-wide column gives a
    // 360 by 360 cell and a 360 by 360 decode size.
    final int size = View.MeasureSpec.getSize(widthMeasureSpec);
    resizeOptions = new com.facebook.imagepipeline.common.ResizeOptions(size, size);
    setMeasuredDimension(size, size);
  }

  /**
   * This setter and setImageBitmap throw, so images reach the view only through
   * setGalleryCacheEntry.
   */
  @Override
  public final void setImageURI(final Uri uri) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void setImageBitmap(final Bitmap bitmap) {
    throw new UnsupportedOperationException();
  }

  public final void setGalleryCacheEntry(final GalleryCacheEntry galleryCacheEntry) {
    // Binding the same entry object again leaves the current request in place.
    if (entry != galleryCacheEntry) {
      entry = galleryCacheEntry;
      final String path =
          galleryCacheEntry.getThumbnailPath() != null
              ? galleryCacheEntry.getThumbnailPath()
              : galleryCacheEntry.getPath();
      final com.facebook.imagepipeline.request.ImageRequest request =
          com.facebook.imagepipeline.request.ImageRequestBuilder
              .newBuilderWithSource(Uri.parse(MediaStorage.joinPath(MediaStorage.filePrefix, path)))
              .setResizeOptions(resizeOptions)
              .setCacheChoice(com.facebook.imagepipeline.request.ImageRequest.CacheChoice.SMALL)
              .build();

      // Passing the current controller as the old one lets the builder reuse it for the new
      // request.
      setController(
          ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
                  ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder)
                          ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().reset())
                              .setImageRequest(request))
                      .setOldController(getController()))
              .build());
    }
  }

  public final GalleryCacheEntry getGalleryCacheEntry() {
    return entry;
  }
}
