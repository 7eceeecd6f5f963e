/*
 * Scheduled task that asks the OmnistoreClient to sync; unlike DataSyncTask, canRun returns true
 * for every network state.
 */
package com.facebook.flash.app;

import com.facebook.flash.omnistore.client.OmnistoreClient;
import com.facebook.flash.service.scheduler.task.ScheduledTask;

public class OmnistoreSyncTask implements ScheduledTask {
    private final OmnistoreClient omnistore;

    /**
     * The byte argument is unused; OmnistoreSyncTaskProvider calls this form.
     */
    public OmnistoreSyncTask(OmnistoreClient omnistore2, byte ignored) {
        this.omnistore = omnistore2;
    }

    public OmnistoreSyncTask(OmnistoreClient omnistore2) {
        this.omnistore = omnistore2;
    }

    @Override
    public final boolean canRun(int i) {
        return true;
    }

    @Override
    public final void run() {
        this.omnistore.triggerSync();
    }
}
