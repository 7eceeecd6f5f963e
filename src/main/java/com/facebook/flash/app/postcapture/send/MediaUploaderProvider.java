package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.inject.AbstractProvider;

public final class MediaUploaderProvider extends AbstractProvider {
    /**
     * Each get() builds a new MediaUploader; the trailing byte selects the second constructor.
     */
    private MediaUploader createMediaUploader() {
        return new MediaUploader(PostCaptureModule.provideListeningExecutor(this), PostCaptureModule.provideOmnistore(this), PostCaptureModule.provideFeatureFlags(this), PostCaptureModule.provideMediaUploadManager(this), PostCaptureModule.provideTracker(this), (byte) 0);
    }

    @Override
    public final Object get() {
        return createMediaUploader();
    }
}
