/*
 * Immutable payload for one queued logger operation, copied field by field from a
 * FunnelMessageBuilder. Fields the builder never set remain null, which FunnelHandler relies on to
 * generate a missing session id.
 */
package com.facebook.funnel.logger;

final class FunnelMessage {

    final FunnelKey key;
    final Long sessionId;
    final String detail;
    final String type;
    final String description;
    final EventParams params;
    final Long timestamp;

    static FunnelMessageBuilder newBuilder() {
        return new FunnelMessageBuilder();
    }

    public FunnelMessage(final FunnelMessageBuilder builder) {
        this.key = builder.key;
        this.sessionId = builder.sessionId;
        this.detail = builder.detail;
        this.type = builder.type;
        this.description = builder.description;
        this.params = builder.params;
        this.timestamp = builder.timestamp;
    }
}
