/*
 * Identifies a funnel by name. Equality and hashCode use the name alone, so keys of different
 * subclasses with the same name are equal.
 */
package com.facebook.funnel.logger;

public abstract class FunnelKey {

    public final String name;
    public final short hash;

    private int ttlSeconds = 600;
    private boolean retained = true;
    private boolean flagged = false;

    protected FunnelKey(final String name) {
        this.name = name;
        // The cast to short keeps only the low 16 bits of the hash, so a hash of 65537 becomes 1.
        this.hash = (short) (this.name.hashCode());
    }

    public final FunnelKey withTtl(final int ttlSeconds) {
        this.ttlSeconds = ttlSeconds;
        return this;
    }

    public final int getTtl() {
        // The default of 600 passes through; anything over 86400 is cut to 86400.
        return Math.min(ttlSeconds, 86400);
    }

    public final FunnelKey withoutRetention() {
        this.retained = false;
        return this;
    }

    public final boolean isRetained() {
        return retained;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof FunnelKey && ((FunnelKey) obj).name.equals(this.name);
    }
}
