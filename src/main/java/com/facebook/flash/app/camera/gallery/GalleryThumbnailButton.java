/*
 * Button that shows a decoded preview of one gallery entry on a placeholder drawable. setPreview
 * marks a decode as pending, and the decode runs only once the view has a nonzero width, either at
 * once or from onSizeChanged.
 */
package com.facebook.flash.app.camera.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.facebook.flash.app.view.navigation.SpringyButton;
import com.facebook.flash.app.view.thumbnail.ThumbnailDrawable;
import com.facebook.flash.common.DensityUtils;
import com.facebook.flash.common.ImageUtils;

public class GalleryThumbnailButton extends SpringyButton {
  private GalleryCacheEntry preview;
  private ThumbnailDrawable placeholderDrawable;
  private boolean bitmapPending;

  public GalleryThumbnailButton(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    placeholderDrawable = new ThumbnailDrawable(this, DensityUtils.dpToPx(8), 0);
    setBackground(placeholderDrawable);
  }

  public void setPreview(final GalleryCacheEntry entry) {
    if (preview != entry) {
      preview = entry;

      // A null entry clears the bitmap and cancels any pending decode.
      if (preview == null) {
        bitmapPending = false;
        placeholderDrawable.setBitmap(null);
      } else {
        bitmapPending = true;
        updateBitmap();
      }
    }
  }

  @Override
  protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    updateBitmap();
  }

  private void updateBitmap() {
    // The flag limits each entry to one decode; later size changes do not decode again at the new
    // size.
    if (bitmapPending && getWidth() != 0) {
      bitmapPending = false;
      final String path =
          preview.getThumbnailPath() != null ? preview.getThumbnailPath() : preview.getPath();
      // Decodes on the calling thread at the current width and height, preferring the thumbnail
      // path.
      final Bitmap bitmap = ImageUtils.decodeScaledBitmap(path, getWidth(), getHeight());
      placeholderDrawable.setBitmap(bitmap);
    }
  }
}
