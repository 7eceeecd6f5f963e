package com.facebook.flash.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The send screen's view of the shared photo (CaptureState): the edited picture, the output.
 */
public final class PhotoCache {

  private PhotoCache() {}

  public static boolean hasPhoto() {
    return CaptureState.getOutput() != null;
  }

  /** The edited photo to send; null when there is none. */
  public static Bitmap getPhoto() {
    return CaptureState.getOutput();
  }

  /**
   * Takes back the copy of the photo saved to the file when the screen was put away: when the
   * photo is no longer in memory, the file's picture becomes the photo again. The caller deletes
   * the file afterwards.
   */
  public static void clearPhoto(final String filePath) {
    if (hasPhoto() || filePath == null) {
      return;
    }
    final Bitmap saved = BitmapFactory.decodeFile(filePath);
    if (saved != null) {
      CaptureState.setOutput(saved);
    }
  }
}
