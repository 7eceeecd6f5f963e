/*
 * Each get call builds a new DeepLinkRouter from the config store and analytics logger that
 * FlashProviders resolves for this provider.
 */
package com.facebook.flash.app;

import com.facebook.inject.Provider;

public final class DeepLinkRouterProvider extends Provider {
    @Override
    public final Object get() {
        return createRouter();
    }

    private DeepLinkRouter createRouter() {
        return new DeepLinkRouter(FlashProviders.provideConfigStore(this), FlashProviders.provideAnalyticsEventLogger(this), (byte) 0);
    }
}
