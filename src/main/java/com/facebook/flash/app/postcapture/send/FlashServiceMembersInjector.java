/*
 * Fills a FlashService's dependencies by fetching each one from PostCaptureModule, with this
 * injector as the lookup context, and handing them all to FlashService.injectFields in a single
 * call. injectMembers casts whatever it receives to FlashService, so passing an object of any
 * other type throws ClassCastException.
 */
package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.inject.AbstractMembersInjector;

public final class FlashServiceMembersInjector extends AbstractMembersInjector {
    private void injectFlashService(FlashService instance) {
        FlashService.injectFields(instance, PostCaptureModule.getBackgroundExecutorService(this), PostCaptureModule.getStoryRepository(this), PostCaptureModule.getConversationManager(this), PostCaptureModule.getFeedStore(this), PostCaptureModule.getGroupStore(this), PostCaptureModule.getEventCache(this), PostCaptureModule.getAccountManager(this), PostCaptureModule.getMediaUploadManager(this), PostCaptureModule.getMediaDownloadManager(this), PostCaptureModule.getMediaUploader(this), PostCaptureModule.getFileCleanup(this), PostCaptureModule.getLocalItemCache(this), PostCaptureModule.getScreenshotObserver(this), PostCaptureModule.getFlashEventLogger(this), PostCaptureModule.getAssetsDownloader(this), PostCaptureModule.getStoryChannelStore(this), PostCaptureModule.getMaskAssetExtractor(this), PostCaptureModule.getEmojiMetadataCache(this));
    }

    @Override
    public final void injectMembers(Object instance) {
        injectFlashService((FlashService) instance);
    }

    @Override
    public final boolean equals(Object obj) {
        // This class declares no fields, so equality depends on type alone and any two instances
        // compare equal.
        return obj instanceof FlashServiceMembersInjector;
    }
}
