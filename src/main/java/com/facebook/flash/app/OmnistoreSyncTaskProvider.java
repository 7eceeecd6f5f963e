/*
 * Creates a new OmnistoreSyncTask on every get, resolving the OmnistoreClient with this provider
 * as the injection context.
 */
package com.facebook.flash.app;

import com.facebook.inject.Provider;

public final class OmnistoreSyncTaskProvider extends Provider {
    @Override
    public final Object get() {
        return newOmnistoreSyncTask();
    }

    private OmnistoreSyncTask newOmnistoreSyncTask() {
        return new OmnistoreSyncTask(FlashProviders.provideOmnistore(this), (byte) 0);
    }
}
