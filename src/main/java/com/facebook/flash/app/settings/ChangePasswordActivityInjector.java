/*
 * Injects a ChangePasswordActivity with just the network executor and the app lifecycle, both
 * resolved through SettingsModule with this injector as the resolver. Any two instances compare
 * equal.
 */
package com.facebook.flash.app.settings;

import com.facebook.inject.Injector;

public final class ChangePasswordActivityInjector extends Injector {
    @Override
    public final void inject(Object obj) {
        inject((ChangePasswordActivity) obj);
    }

    private void inject(ChangePasswordActivity changePasswordActivity) {
        ChangePasswordActivity.inject(changePasswordActivity, SettingsModule.getNetworkExecutor(this), SettingsModule.getAppLifecycle(this));
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ChangePasswordActivityInjector;
    }
}
