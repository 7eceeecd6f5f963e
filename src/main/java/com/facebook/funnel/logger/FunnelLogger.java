/*
 * Public API for recording a funnel's lifecycle against a FunnelKey: start, intermediate steps,
 * event details with optional params, cancel and end.
 */
package com.facebook.funnel.logger;

public interface FunnelLogger {

    void logCancel(final FunnelKey key, final String tag);

    void logStart(final FunnelKey key, final long timestamp);

    void logStep(final FunnelKey key, final long timestamp, final String tag);

    void logEventDetails(final FunnelKey key, final long timestamp, final String name, final String tag, final EventParams params);

    void logEnd(final FunnelKey key, final long timestamp);
}
