package com.facebook.flash.common.video;

import com.facebook.flash.common.features.Features;

/**
 * Which video file goes up when a video is sent without the server stitcher.
 */
public final class StitchConfig {

  private StitchConfig() {}

  /** The stitched file where the device stitches video, the capture as taken elsewhere. */
  public static boolean useStitchedVideo() {
    return Features.isVideoStitchingSupported();
  }
}
