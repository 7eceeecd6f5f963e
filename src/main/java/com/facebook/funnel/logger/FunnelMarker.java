/*
 * Empty marker interface with no methods; it declares no behaviour itself.
 */
package com.facebook.funnel.logger;

public interface FunnelMarker {
}
