/*
 * Computes NV21 frame buffer sizes and fits a size's aspect ratio inside bounds.
 */
package com.facebook.cameracore.camera3;

import android.graphics.ImageFormat;

import com.facebook.cameracore.api.Size;

public final class ImageUtils {

  public static int computeFrameBufferBytes(final int width, final int height) {
    final int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
    // -1 means the platform reports no bits per pixel for the format.
    if (bitsPerPixel == -1) {
      throw new IllegalStateException(
          "ImageFormat.getBitsPerPixel for format " + ImageFormat.NV21 + " returned -1 ");
    }
    return bitsPerPixel * width * height;
  }

  /**
   * Tries full width first. For an initial 400x300 inside 1000x1000, the height is 750 and fits,
   * giving 1000x750. For 300x600 the height would be 2000, so the height is fixed at 1000 and the
   * width becomes 500. Results truncate toward zero.
   */
  public static Size fitWithin(final int maxWidth, final int maxHeight, final Size initialSize) {
     // figure out scale factor
    final float aspectRatio = (float) initialSize.height / initialSize.width;
    final int naiveHeight = (int) (maxWidth * aspectRatio);
    if (naiveHeight <= maxHeight) {
      return new Size(maxWidth, naiveHeight);
    }
    final float inverseAspectRatio = (float) initialSize.width / initialSize.height;
    return new Size((int) (maxHeight * inverseAspectRatio), maxHeight);
  }
}
