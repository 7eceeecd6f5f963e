/*
 * Mutable holder for Funnel fields, filled by chained with* setters and turned into a Funnel by
 * build, whose Funnel constructor reads these package fields directly. Unset fields stay at null
 * or zero.
 */
package com.facebook.funnel.logger;

import java.util.List;

final class FunnelBuilder {

    FunnelKey key;
    long sessionId;
    int version;
    long createdAt;
    long lastUpdatedAt;
    List<String> names;
    List<FunnelEvent> events;

    /**
     * The byte argument is not read; this is the only non-private way to construct a builder, used
     * by Funnel.newBuilder.
     */
    FunnelBuilder(byte ignored) {
        this();
    }

    private FunnelBuilder() { }

    final FunnelBuilder withKey(FunnelKey key) {
        this.key = key;
        return this;
    }

    final FunnelBuilder withSessionId(long sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    final FunnelBuilder withVersion(int version) {
        this.version = version;
        return this;
    }

    final FunnelBuilder withCreatedAt(long createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    final FunnelBuilder withLastUpdatedAt(long lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
        return this;
    }

    final FunnelBuilder withNames(List<String> names) {
        this.names = names;
        return this;
    }

    final FunnelBuilder withEvents(List<FunnelEvent> events) {
        this.events = events;
        return this;
    }

    /**
     * The lists are handed over as they are, not copied.
     */
    final Funnel build() {
        return new Funnel(this);
    }
}
