/*
 * Fills a MainActivity's dependencies. The public injectMembers casts its argument to
 * MainActivity, so any other type throws ClassCastException. It then passes eighteen values
 * resolved through FlashProviders to MainActivity.injectFields. Equality depends on type alone, so
 * any two instances of this injector compare equal.
 */
package com.facebook.flash.app;

import com.facebook.inject.Injector;

public final class MainActivityMembersInjector extends Injector {
    @Override
    public final void injectMembers(Object obj) {
        injectMembers((MainActivity) obj);
    }

    private void injectMembers(MainActivity instance) {
        // Arguments are positional, so their order must follow the parameter list of injectFields.
        // Swapping two values of the same type would still compile but would hand over the wrong
        // dependencies.
        MainActivity.injectFields(instance, FlashProviders.provideLoginManager(this), FlashProviders.provideLazyUpdateManager(this), FlashProviders.provideLazyCommonAgent(this), FlashProviders.provideCommonSettings(this), FlashProviders.provideScheduledExecutor(this), FlashProviders.provideNotificationController(this), FlashProviders.provideUpdateController(this), FlashProviders.provideAnalyticsEventLogger(this), FlashProviders.provideConfigStore(this), FlashProviders.provideNotificationSettings(this), FlashProviders.provideTimeProvider(this), FlashProviders.provideNuxController(this), FlashProviders.provideSettingsStore(this), FlashProviders.provideDownloadCoordinator(this), FlashProviders.provideGalleryManager(this), FlashProviders.provideMobileConfigManager(this), FlashProviders.provideNotificationHelper(this), FlashProviders.provideAnalyticsTracker(this));
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof MainActivityMembersInjector;
    }
}
