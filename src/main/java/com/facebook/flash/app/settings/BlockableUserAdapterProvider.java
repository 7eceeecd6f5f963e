/*
 * Builds a new BlockableUserAdapter on each get, using the constructor variant that takes a byte.
 */
package com.facebook.flash.app.settings;

import com.facebook.inject.Provider;

public final class BlockableUserAdapterProvider extends Provider {
    @Override
    public final Object get() {
        return create();
    }

    private static BlockableUserAdapter create() {
        return new BlockableUserAdapter((byte) 0);
    }
}
