/*
 * Single-method consumer that takes one Funnel at a time through accept.
 */
package com.facebook.funnel.logger;

public interface FunnelSink {

    void accept(Funnel f);

}
