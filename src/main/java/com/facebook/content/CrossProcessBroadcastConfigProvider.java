/*
 * Creates a CrossProcessBroadcastConfig from the Context that ContentModule supplies; the
 * Singleton binding shares the result instead of building it on every lookup.
 */
package com.facebook.content;

import com.facebook.inject.AbstractProvider;

public final class CrossProcessBroadcastConfigProvider extends AbstractProvider {
    @Override
    public final Object get() {
        return newCrossProcessBroadcastConfig();
    }

    private CrossProcessBroadcastConfig newCrossProcessBroadcastConfig() {
        return new CrossProcessBroadcastConfig(ContentModule.getContext(this));
    }
}
