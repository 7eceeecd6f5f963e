/*
 * Exposes funnels keyed by string through a single map accessor.
 */
package com.facebook.funnel.logger;

import java.util.Map;

public interface FunnelRegistry {

    Map<String, Funnel> getFunnelMap();
}
