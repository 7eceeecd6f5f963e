/*
 * Builds a new MediaUploader on each get() call, from dependencies looked up in PostCaptureModule
 * with this provider as context, through the constructor that takes a trailing byte, here 0.
 */
package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.inject.AbstractProvider;

public final class MediaUploaderProvider extends AbstractProvider {
    private MediaUploader createMediaUploader() {
        return new MediaUploader(PostCaptureModule.getBackgroundListeningExecutor(this), PostCaptureModule.getMessageStore(this), PostCaptureModule.getAccountManager(this), PostCaptureModule.getMediaUploadManager(this), PostCaptureModule.getFlashEventLogger(this), (byte) 0);
    }

    @Override
    public final Object get() {
        return createMediaUploader();
    }
}
