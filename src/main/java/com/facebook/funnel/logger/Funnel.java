/*
 * Holds one funnel's state: its key, session, timestamps, an optional list of names and a list of
 * events. A Funnel is made directly with an empty event list, or through FunnelBuilder, which copy
 * uses to produce a snapshot whose lists are new but whose events share their params objects.
 * addName and addEvent change the lists and move lastUpdatedAt forward, and hasCapacity caps
 * events at 100.
 */
package com.facebook.funnel.logger;

import java.util.ArrayList;
import java.util.List;

public final class Funnel {

    private final FunnelKey key;
    private final long sessionId;
    private final long createdAt;
    private final int version;

    private long lastUpdatedAt;
    private List<String> names;
    private List<FunnelEvent> events;

    /**
     * A fresh funnel always gets version 1, lastUpdatedAt starts equal to createdAt, and names
     * stays null until the first addName.
     */
    Funnel(final FunnelKey key, final long sessionId, final long createdAt) {
        this.key = key;
        this.sessionId = sessionId;
        this.createdAt = createdAt;
        this.lastUpdatedAt = createdAt;
        this.version = 1;
        this.events = new ArrayList<>();
    }

    /**
     * The builder's lists are taken by reference, so the funnel and the builder share them.
     */
    Funnel(final FunnelBuilder builder) {
        this.key = builder.key;
        this.sessionId = builder.sessionId;
        this.createdAt = builder.createdAt;
        this.lastUpdatedAt = builder.lastUpdatedAt;
        this.version = builder.version;
        this.names = builder.names;
        this.events = builder.events;
    }

    private static FunnelBuilder newBuilder() {
        return new FunnelBuilder((byte) 0);
    }

    static Funnel copy(final Funnel other) {
        final FunnelBuilder builder = Funnel.newBuilder()
            .withKey(other.getKey())
            .withSessionId(other.getSessionId())
            .withVersion(other.getVersion())
            .withCreatedAt(other.getCreatedAt())
            .withLastUpdatedAt(other.getLastUpdatedAt());
        if (other.getNames() != null) {
            builder.withNames(new ArrayList<>(other.getNames()));
        }
        if (other.getEvents() != null) {
            final List<FunnelEvent> copiedEvents = new ArrayList<>();
            for (final FunnelEvent e : other.getEvents()) {
                // params is shared, not copied, so both funnels see any later puts into it.
                copiedEvents.add(new FunnelEvent(e.name, e.count, e.tag, e.params));
            }
            builder.withEvents(copiedEvents);
        }

        return builder.build();
    }

    final void addName(String name, long updatedAt) {
        // A null name is dropped without touching lastUpdatedAt.
        if (name != null) {
            if (names == null) {
                names = new ArrayList<>();
            }
            names.add(name);
            lastUpdatedAt = updatedAt;
        }
    }

    final void addEvent(FunnelEvent event, long updatedAt) {
        events.add(event);
        lastUpdatedAt = updatedAt;
    }

    public final short getKeyHash() {
        return key.hash;
    }

    public final long getSessionId() {
        return sessionId;
    }

    public final String getKeyName() {
        return key.name;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final int getVersion() {
        return version;
    }

    public final FunnelKey getKey() {
        return key;
    }

    public final List<String> getNames() {
        return names;
    }

    public final List<FunnelEvent> getEvents() {
        return events;
    }

    final long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    /**
     * True for 0 to 99 events; at 100 events it turns false.
     */
    final boolean hasCapacity() {
        return events.size() < 100;
    }
}
