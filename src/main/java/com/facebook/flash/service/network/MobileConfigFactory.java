package com.facebook.flash.service.network;

import com.facebook.mobileconfig.MobileConfig;

/**
 * MobileConfig parameters of the media cache.
 */
final class MobileConfigFactory {
  private MobileConfigFactory() {}

  /** Whether the media cache may live on external storage. Off by default. */
  static final long moDaNanoEnableExternalStorageForMedia =
      ((long) MobileConfig.flash_cache_config << 32) | 0;
}
