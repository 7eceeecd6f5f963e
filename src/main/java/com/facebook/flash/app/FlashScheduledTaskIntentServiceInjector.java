/*
 * Fills a FlashScheduledTaskIntentService with six task-related values resolved through
 * FlashProviders, passed positionally in the order injectFields declares.
 */
package com.facebook.flash.app;

import com.facebook.inject.Injector;

public final class FlashScheduledTaskIntentServiceInjector extends Injector {
    @Override
    public final void injectMembers(Object obj) {
        // Passing any other type throws ClassCastException.
        injectService((FlashScheduledTaskIntentService) obj);
    }

    private void injectService(FlashScheduledTaskIntentService flashScheduledTaskIntentService) {
        FlashScheduledTaskIntentService.injectFields(flashScheduledTaskIntentService, FlashProviders.provideAssetDownloadTask(this), FlashProviders.provideAnalyticsUploader(this), FlashProviders.provideStatisticsUploadTask(this), FlashProviders.provideDataSyncTask(this), FlashProviders.provideOmnistoreSyncTask(this), FlashProviders.provideUpdateManager(this));
    }

    @Override
    public final boolean equals(Object obj) {
        // Any two instances of this injector compare equal.
        return obj instanceof FlashScheduledTaskIntentServiceInjector;
    }
}
