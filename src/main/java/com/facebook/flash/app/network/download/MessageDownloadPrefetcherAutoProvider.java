/*
 * Creates a MessageDownloadPrefetcher from dependencies resolved through
 * FlashExperimentalDownloadModule, calling the constructor whose trailing byte is ignored; the
 * value from resolveAppLogger fills the DownloaderConfig parameter.
 */
package com.facebook.flash.app.network.download;

import com.facebook.inject.Provider;

public class MessageDownloadPrefetcherAutoProvider extends Provider<MessageDownloadPrefetcher>{

  @Override
  public MessageDownloadPrefetcher get() {
    return new MessageDownloadPrefetcher(
        FlashExperimentalDownloadModule.resolveDownloadExecutor(this),
        FlashExperimentalDownloadModule.resolveDownloadCoordinator(this),
        FlashExperimentalDownloadModule.resolveNetworkState(this),
        FlashExperimentalDownloadModule.resolveAppSettings(this),
        FlashExperimentalDownloadModule.resolveAppLogger(this),
        (byte) 0);
  }

}
