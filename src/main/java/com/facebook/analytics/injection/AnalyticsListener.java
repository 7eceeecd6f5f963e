package com.facebook.analytics.injection;

/**
 * Receives analytics; the dispatcher forwards to the multibound set of listeners.
 */
public interface AnalyticsListener {
}
