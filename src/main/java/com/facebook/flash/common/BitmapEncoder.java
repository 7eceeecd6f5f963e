package com.facebook.flash.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Encodes pictures for upload.
 */
public final class BitmapEncoder {

  private BitmapEncoder() {}

  /**
   * The bitmap as it reads back from JPEG at the given quality (0 to 100), scaled down to fit
   * within maxSize pixels on its longer side (never up): what an upload of it sends.
   */
  public static Bitmap encode(final Bitmap bitmap, final int quality, final int maxSize) {
    Bitmap scaled = bitmap;
    final int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
    if (maxSize > 0 && longer > maxSize) {
      final float scale = (float) maxSize / longer;
      scaled = Bitmap.createScaledBitmap(bitmap,
          Math.max(1, Math.round(bitmap.getWidth() * scale)),
          Math.max(1, Math.round(bitmap.getHeight() * scale)),
          true);
    }
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
    if (scaled != bitmap) {
      scaled.recycle();
    }
    final byte[] bytes = out.toByteArray();
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }
}
