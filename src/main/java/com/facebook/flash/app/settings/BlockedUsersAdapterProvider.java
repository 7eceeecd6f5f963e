/*
 * Builds a new BlockedUsersAdapter on each get, resolving the OmnistoreClient through
 * SettingsModule with this provider as the resolver.
 */
package com.facebook.flash.app.settings;

import com.facebook.inject.Provider;

public final class BlockedUsersAdapterProvider extends Provider {
    @Override
    public final Object get() {
        return create();
    }

    private BlockedUsersAdapter create() {
        return new BlockedUsersAdapter(SettingsModule.getOmnistoreClient(this), (byte) 0);
    }
}
