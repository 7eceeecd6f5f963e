/*
 * Posts the background state. It clears the tracker's stopFuture so that the next resume posts
 * state 0 again, then posts a sticky AppStateEvent with state 1.
 */
package com.facebook.flash.app.lifecycle;

import com.facebook.flash.app.events.AppStateEvent;

import org.greenrobot.eventbus.EventBus;

final class StopRunnable implements Runnable {
    final ForegroundTracker tracker;

    StopRunnable(ForegroundTracker foregroundTracker) {
        this.tracker = foregroundTracker;
    }

    @Override
    public final void run() {
        this.tracker.stopFuture = null;
        EventBus.getDefault().postSticky(new AppStateEvent(1));
    }
}
