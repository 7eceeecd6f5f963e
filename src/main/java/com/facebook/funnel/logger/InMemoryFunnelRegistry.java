/*
 * Returns a new empty HashMap on every call, so entries never persist between calls.
 */
package com.facebook.funnel.logger;

import java.util.HashMap;
import java.util.Map;

public final class InMemoryFunnelRegistry implements FunnelRegistry {

    @Override
    public final synchronized Map<String, Funnel> getFunnelMap() {
        return new HashMap<>();
    }
}
