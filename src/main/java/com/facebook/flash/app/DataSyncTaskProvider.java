/*
 * Builds a new DataSyncTask on each get, resolving its cache through FlashProviders with this
 * provider as the injection context.
 */
package com.facebook.flash.app;

import com.facebook.inject.Provider;

public final class DataSyncTaskProvider extends Provider {
    @Override
    public final Object get() {
        return newDataSyncTask();
    }

    private DataSyncTask newDataSyncTask() {
        return new DataSyncTask(FlashProviders.provideDataStore(this), (byte) 0);
    }
}
