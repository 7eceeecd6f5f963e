/*
 * Supplies a Looper for a background-priority worker thread. The first call starts the thread and
 * caches its Looper; later calls return that cached Looper without starting another thread.
 */
package com.facebook.funnel.logger;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

import android.annotation.SuppressLint;
import android.os.HandlerThread;
import android.os.Looper;

public final class FunnelLooperProvider implements LooperProvider {

    private Looper looper;

    @SuppressLint("BadMethodUse-android.os.HandlerThread._Constructor")
    @Override
    public final Looper getLooper() {
        if (looper == null) {
            final HandlerThread thread = new HandlerThread("funnellogger-worker", THREAD_PRIORITY_BACKGROUND);
            thread.start();
            this.looper = thread.getLooper();
        }
        return looper;
    }
}
