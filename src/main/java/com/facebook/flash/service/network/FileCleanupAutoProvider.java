/*
 * Builds a new FileCleanup on each get call through the three-argument constructor, passing this
 * provider as the injector for both manager lookups.
 */
package com.facebook.flash.service.network;

import com.facebook.inject.Provider;

public class FileCleanupAutoProvider extends Provider<com.facebook.flash.service.network.FileCleanup> {

    @Override
    public com.facebook.flash.service.network.FileCleanup get() {
        return new com.facebook.flash.service.network.FileCleanup(FlashServiceNetworkModule.provideMediaUploadManager(this), FlashServiceNetworkModule.provideMediaDownloadManager(this), (byte) 0);
    }
}
