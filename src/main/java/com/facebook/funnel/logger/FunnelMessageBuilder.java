/*
 * Collects the optional parts of a FunnelMessage through chained with* calls; build snapshots the
 * current field values into a new message, so later setter calls do not alter messages already
 * built.
 */
package com.facebook.funnel.logger;

final class FunnelMessageBuilder {

    /**
     * Every field starts null and stays null unless its setter runs; the long setters box their
     * argument, so a value once set is never null.
     */
    FunnelKey key = null;
    Long sessionId = null;
    String detail = null;
    String type = null;
    String description = null;
    EventParams params = null;
    Long timestamp = null;

    public final FunnelMessageBuilder withKey(FunnelKey key) {
        this.key = key;
        return this;
    }

    public final FunnelMessageBuilder withSessionId(long sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public final FunnelMessageBuilder withDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public final FunnelMessageBuilder withType(String type) {
        this.type = type;
        return this;
    }

    public final FunnelMessageBuilder withDescription(String description) {
        this.description = description;
        return this;
    }

    public final FunnelMessageBuilder withParams(EventParams params) {
        this.params = params;
        return this;
    }

    public final FunnelMessageBuilder withTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public final FunnelMessage build() {
        return new FunnelMessage(this);
    }
}
