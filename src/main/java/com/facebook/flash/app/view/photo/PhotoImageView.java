package com.facebook.flash.app.view.photo;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * A photo of fixed size, scaled to fill it and cropped at the centre.
 */
public class PhotoImageView extends ImageView {
  private final int photoWidth;
  private final int photoHeight;

  public PhotoImageView(final Context context, final int width, final int height) {
    super(context);
    photoWidth = width;
    photoHeight = height;
    setScaleType(ScaleType.CENTER_CROP);
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    setMeasuredDimension(photoWidth, photoHeight);
  }

  /**
   * Shows the photo at the uri, or nothing for null.
   */
  public void setImageURI(final String uri) {
    setImageURI(uri == null ? null : Uri.parse(uri));
  }
}
