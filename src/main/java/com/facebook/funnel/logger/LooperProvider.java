/*
 * Abstracts where a Looper comes from, behind a single getLooper method.
 */
package com.facebook.funnel.logger;

import android.os.Looper;

public interface LooperProvider {

    Looper getLooper();
}
