/*
 * Builds a MessageDownloader from the download manager and then hands it its other dependencies
 * through setDependencies, each looked up from this provider. It does not call initialize, so
 * listener registration is left to whoever uses the instance.
 */
package com.facebook.flash.app.network;

import com.facebook.inject.Provider;

public class MessageDownloaderAutoProvider extends Provider<MessageDownloader> {
    @Override
    public MessageDownloader get() {
        MessageDownloader instance = new MessageDownloader(FlashNetworkModule.getMediaDownloadManager(this));
        MessageDownloader.setDependencies(instance, FlashNetworkModule.getOmnistoreStore(this), FlashNetworkModule.getAnalyticsSession(this), FlashNetworkModule.getAnalyticsReporter(this), FlashNetworkModule.getNetworkState(this), FlashNetworkModule.getAnalyticsLogger(this));
        return instance;
    }
}
