/*
 * Holds the two MobileConfig flag ids that VideoStitcherConfig reads, as long constants taken from
 * MobileConfigParams.
 */
package com.facebook.flash.app.config;

import com.facebook.mobileconfig.MobileConfigParams;

final class VideoStitcherParams {
  public static final long useServerVideoStitcher =
    MobileConfigParams.flash_mc_server_video_stitcher_use_server_video_stitcher;

  public static final long testUseServerVideoStitcher =
      MobileConfigParams.flash_mc_server_video_stitcher_test_use_server_video_stitcher;
}
