/*
 * Records sync state changes from the realtime client into the manager's network statistics.
 */
package com.facebook.flash.omnistore;

import com.facebook.realtime.client.TrafficListener;

final class SyncStateListener implements TrafficListener {
    final OmnistoreManager manager;

    private SyncStateListener(OmnistoreManager manager) {
      this.manager = manager;
    }

    SyncStateListener(OmnistoreManager manager, byte ignored) {
      this(manager);
    }

    @Override
    public final void onSyncStateChanged(long userId, boolean runningState) {
      // The long id is cast to int, keeping only its low 32 bits, so 4294967297 becomes 1. The
      // third argument is 2 when running and 1 otherwise.
      manager.storage.addBytes((int) userId, 0, runningState ? 2 : 1, 1);
    }
  }
