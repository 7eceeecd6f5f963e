/*
 * Injects a BlockUsersActivity with the network executor, the app lifecycle and the blocked-users
 * adapter, each resolved through SettingsModule with this injector as the resolver. Any two
 * instances compare equal.
 */
package com.facebook.flash.app.settings;

import com.facebook.inject.Injector;

public final class BlockUsersActivityInjector extends Injector {
    @Override
    public final void inject(Object obj) {
        inject((BlockUsersActivity) obj);
    }

    private void inject(BlockUsersActivity blockUsersActivity) {
        BlockUsersActivity.inject(blockUsersActivity, SettingsModule.getNetworkExecutor(this), SettingsModule.getAppLifecycle(this), SettingsModule.getBlockedUsersAdapter(this));
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof BlockUsersActivityInjector;
    }
}
