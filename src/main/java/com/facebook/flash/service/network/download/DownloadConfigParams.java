package com.facebook.flash.service.network.download;

import com.facebook.mobileconfig.MobileConfig;

/**
 * MobileConfig parameters of the media downloader.
 */
final class DownloadConfigParams {
  private DownloadConfigParams() {}

  /** Whether resolve_media_id asks for the screen-sized image. Off by default. */
  static final long SEND_PREFERRED_SIZE = ((long) MobileConfig.flash_download_config << 32) | 0;
}
