/*
 * Returns a new ExternalLaunchHandler on every get; the factory is static because the handler
 * needs nothing from the injector.
 */
package com.facebook.content;

import com.facebook.inject.AbstractProvider;

public final class ExternalLaunchHandlerProvider extends AbstractProvider {
    @Override
    public final Object get() {
        return newExternalLaunchHandler();
    }

    private static ExternalLaunchHandler newExternalLaunchHandler() {
        return new ExternalLaunchHandler((byte) 0);
    }
}
