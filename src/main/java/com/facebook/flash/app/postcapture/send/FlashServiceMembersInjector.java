package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.inject.AbstractMembersInjector;

/**
 * Fills a FlashService through its static inject method, taking each dependency from a
 * PostCaptureModule provider called with this injector.
 */
public final class FlashServiceMembersInjector extends AbstractMembersInjector {
    private void injectFlashService(FlashService instance) {
        FlashService.inject(instance, PostCaptureModule.provideExecutor(this), PostCaptureModule.provideDataRepository(this), PostCaptureModule.provideUserStore(this), PostCaptureModule.provideDataCache(this), PostCaptureModule.provideDataKeyStore(this), PostCaptureModule.provideDataGroupStore(this), PostCaptureModule.provideFeatureFlags(this), PostCaptureModule.provideMediaUploadManager(this), PostCaptureModule.provideMediaDownloadManager(this), PostCaptureModule.provideSendManagerDirect(this), PostCaptureModule.provideFileCleanup(this), PostCaptureModule.provideDataStore(this), PostCaptureModule.provideChatStore(this), PostCaptureModule.provideTracker(this), PostCaptureModule.provideAssetsDownloader(this), PostCaptureModule.provideQueue(this), PostCaptureModule.provideModelCache(this), PostCaptureModule.provideDataSource(this));
    }

    @Override
    public final void injectMembers(Object instance) {
        // Throws ClassCastException for anything other than a FlashService.
        injectFlashService((FlashService) instance);
    }

    @Override
    public final boolean equals(Object obj) {
        // Holds no state, so any two instances of this injector are equal.
        return obj instanceof FlashServiceMembersInjector;
    }
}
