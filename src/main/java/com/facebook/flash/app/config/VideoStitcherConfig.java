/*
 * Reports whether video should be stitched on the server, judged from two MobileConfig flags and
 * the device's SDK level.
 */
package com.facebook.flash.app.config;

import android.os.Build;

import com.facebook.mobileconfig.core.MobileConfig;

import javax.inject.Singleton;

@Singleton
public class VideoStitcherConfig {
  private static final String TAG = VideoStitcherConfig.class.getSimpleName();

  private final MobileConfig mobileConfig;

  public VideoStitcherConfig(MobileConfig mobileConfig, byte unused) {
    this.mobileConfig = mobileConfig;
  }

  public VideoStitcherConfig(MobileConfig mobileConfig) {
    this.mobileConfig = mobileConfig;
  }

  public boolean isVideoStitcherEnabled() {
    // && binds before ||, so the regular flag counts only below JELLY_BEAN_MR2 (API 18), while the
    // test flag alone turns it on. For example, on API 21 only the test flag matters.
    return mobileConfig.getBoolean(VideoStitcherParams.useServerVideoStitcher) &&
        Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ||
        mobileConfig.getBoolean(VideoStitcherParams.testUseServerVideoStitcher);
  }
}
