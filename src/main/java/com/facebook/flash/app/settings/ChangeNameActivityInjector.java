/*
 * Injects a ChangeNameActivity with the network executor, the app lifecycle and the account
 * manager, each resolved through SettingsModule with this injector as the resolver. Any two
 * instances compare equal.
 */
package com.facebook.flash.app.settings;

import com.facebook.inject.Injector;

public final class ChangeNameActivityInjector extends Injector {
    @Override
    public final void inject(Object obj) {
        inject((ChangeNameActivity) obj);
    }

    private void inject(ChangeNameActivity changeNameActivity) {
        ChangeNameActivity.inject(changeNameActivity, SettingsModule.getNetworkExecutor(this), SettingsModule.getAppLifecycle(this), SettingsModule.getAccountManager(this));
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ChangeNameActivityInjector;
    }
}
