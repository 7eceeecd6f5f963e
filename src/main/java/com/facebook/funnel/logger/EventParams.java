/*
 * A synchronized, chainable map of string parameters attached to funnel events; put stores into
 * one HashMap and getValues hands back that same map.
 */
package com.facebook.funnel.logger;

import java.util.HashMap;
import java.util.Map;

public final class EventParams {

    private final Map<String, Object> values;

    private EventParams() {
        this.values = new HashMap<>();
    }


    public static EventParams create() {
        return new EventParams();
    }

    public final synchronized EventParams put(final String key, final String value) {
        values.put(key, value);

        return this;
    }

    public final synchronized Map<String, Object> getValues() {
        return values;
    }
}
