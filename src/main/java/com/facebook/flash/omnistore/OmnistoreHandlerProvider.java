/*
 * Builds the sync handler by fetching each constructor argument through the module's static
 * provide methods, with this provider passed as the injector. The trailing byte only selects the
 * constructor overload.
 */
package com.facebook.flash.omnistore;

import com.facebook.inject.Provider;

public final class OmnistoreHandlerProvider extends Provider {
    @Override
    public final Object get() {
        return createHandler();
    }

    private OmnistoreSyncHandler createHandler() {
        return new OmnistoreSyncHandler(OmnistoreModule.provideAppSession(this), OmnistoreModule.provideViewer(this), OmnistoreModule.provideAnalytics(this), OmnistoreModule.provideClock(this), OmnistoreModule.provideExecutor(this), (byte) 0);
    }
}
