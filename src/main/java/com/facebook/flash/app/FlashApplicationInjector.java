/*
 * Fills a FlashApplication's dependencies. It resolves fifteen values through FlashProviders,
 * using this injector as the injection context, and hands them all to the application in a single
 * call.
 */
package com.facebook.flash.app;

import com.facebook.inject.Injector;

public final class FlashApplicationInjector extends Injector {
    @Override
    public final void injectMembers(Object obj) {
        // Passing anything other than a FlashApplication throws ClassCastException.
        injectApplication((FlashApplication) obj);
    }

    private void injectApplication(FlashApplication flashApplication) {
        // The arguments are positional, so their order must match the parameter order of
        // $ul_injectMe.
        FlashApplication.$ul_injectMe(flashApplication, FlashProviders.provideAnalyticsLogger(this), FlashProviders.provideAppAnalyticsLogger(this), FlashProviders.provideCommonSettings(this), FlashProviders.provideCommonHelper(this), FlashProviders.provideServiceTaskScheduler(this), FlashProviders.provideNotificationManager(this), FlashProviders.provideBugReporter(this), FlashProviders.provideAnalyticsEventLogger(this), FlashProviders.provideDownloadCoordinator(this), FlashProviders.provideMessageDownloader(this), FlashProviders.provideMessageDownloadPrefetcher(this), FlashProviders.provideAssetCache(this), FlashProviders.provideDownloadConnectionCreator(this), FlashProviders.provideDownloadDiskCacheManager(this), FlashProviders.provideDownloadDiskCacheLogger(this));
    }

    @Override
    public final boolean equals(Object obj) {
        // Every instance of this class equals every other.
        return obj instanceof FlashApplicationInjector;
    }
}
