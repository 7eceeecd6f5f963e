/*
 * Builds a new AldrinConfig on every get() call; sharing comes only from the Singleton scope the
 * binder applies.
 */
package com.facebook.flash.app.aldrin.config;

import com.facebook.inject.Provider;

/**
 * Provider for {@link AldrinConfig}.
 */
public final class AldrinConfigProvider extends Provider {

    @Override
    public final Object get() {
        return createConfig();
    }

    private static AldrinConfig createConfig() {
        return new AldrinConfig((byte) 0);
    }
}
