/*
 * Scheduled task that refreshes the EmojiMetadataCache when the scheduler reports a network state
 * other than NONE.
 */
package com.facebook.flash.app;

import com.facebook.flash.app.data.EmojiMetadataCache;
import com.facebook.flash.common.NetworkConstants;
import com.facebook.flash.service.scheduler.task.ScheduledTask;

public class DataSyncTask implements ScheduledTask {
    private final EmojiMetadataCache dataStore;

    /**
     * The byte argument is unused. DataSyncTaskProvider calls this form and FlashProviders calls
     * the one-argument form; both store only the cache.
     */
    public DataSyncTask(EmojiMetadataCache dataStore2, byte ignored) {
        this.dataStore = dataStore2;
    }

    public DataSyncTask(EmojiMetadataCache dataStore2) {
        this.dataStore = dataStore2;
    }

    // Runs on any network state except no network.
    @Override
    public final boolean canRun(int i) {
        return i != NetworkConstants.NONE;
    }

    @Override
    public final void run() {
        this.dataStore.refresh();
    }
}
