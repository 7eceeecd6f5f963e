package com.facebook.flash.common.features;

import android.os.Build;

/**
 * What this device can do for the app's features.
 */
public final class Features {

  private Features() {}

  /**
   * Video is stitched on the device (its tracks muxed into a new MP4) from API 18, where
   * MediaMuxer came.
   */
  public static boolean isVideoStitchingSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
  }
}
