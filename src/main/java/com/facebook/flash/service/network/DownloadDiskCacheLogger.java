package com.facebook.flash.service.network;

import com.facebook.flash.analytics.FlashEventLogger;

import javax.inject.Singleton;

/**
 * Logger of the experimental downloader's disk cache. DownloadDiskCacheManager logs its own
 * events; the app start only holds this one.
 */
@Singleton
public class DownloadDiskCacheLogger {
  private final FlashEventLogger eventLogger;

  public DownloadDiskCacheLogger(FlashEventLogger eventLogger) {
    this.eventLogger = eventLogger;
  }
}
