package com.facebook.flash.app;

import com.facebook.inject.Injector;

/**
 * Members injector of IntentHandlerActivity: gives it the app's DeepLinkRouter, which routes the
 * links it is opened with.
 */
public final class IntentHandlerActivityProvider extends Injector {
    @Override
    public final void injectMembers(Object obj) {
        // Throws ClassCastException for anything but an IntentHandlerActivity.
        injectMembers((IntentHandlerActivity) obj);
    }

    private void injectMembers(IntentHandlerActivity activity) {
        IntentHandlerActivity.injectDeepLinkRouter(activity, FlashProviders.provideAppSingleton(this));
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof IntentHandlerActivityProvider;
    }
}
