package com.facebook.flash.common;

import android.graphics.Bitmap;

/**
 * The edited photo, as saved to the gallery: the shared output (CaptureState).
 */
public final class CapturedMedia {

  private CapturedMedia() {}

  public static Bitmap getPhoto() {
    return CaptureState.getOutput();
  }
}
