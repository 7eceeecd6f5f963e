/*
 * Immutable record of one funnel event: name, count, tag and params; the only constructor always
 * sets detail to null.
 */
package com.facebook.funnel.logger;

public final class FunnelEvent {

    public final String name;
    public final int count;
    public final String tag;
    public final EventParams params;
    public final String detail;

    FunnelEvent(final String name, final int count, final String tag, final EventParams params) {
        this.name = name;
        this.count = count;
        this.tag = tag;
        this.params = params;
        this.detail = null;
    }
}
