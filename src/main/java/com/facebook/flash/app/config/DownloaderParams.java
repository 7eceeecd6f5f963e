/*
 * Holds MobileConfig parameter ids as long constants, taken from MobileConfigParams, for
 * DownloaderConfig to pass to MobileConfig's getters.
 */
package com.facebook.flash.app.config;

import com.facebook.mobileconfig.MobileConfigParams;

final class DownloaderParams {
  public static final long configEnabled =
    MobileConfigParams.flash_downloader_config_enabled;

  public static final long downloaderEnabled =
      MobileConfigParams.flash_downloader_config_downloader_enabled;

  public static final long maxDownloads =
      MobileConfigParams.flash_downloader_config_max_downloads;
}
