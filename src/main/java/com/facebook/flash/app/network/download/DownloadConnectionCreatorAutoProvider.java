/*
 * Creates a fresh DownloadConnectionCreator on every get(), using the HTTP client returned by the
 * module's resolver.
 */
package com.facebook.flash.app.network.download;

import com.facebook.inject.Provider;

public class DownloadConnectionCreatorAutoProvider extends Provider<DownloadConnectionCreator> {
  @Override
  public DownloadConnectionCreator get() {
    return new DownloadConnectionCreator(
        FlashExperimentalDownloadModule.resolveHttpClient(this),
        (byte) 0);
  }
}
