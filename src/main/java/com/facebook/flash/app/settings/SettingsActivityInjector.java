/*
 * Injects a SettingsActivity with the app lifecycle, bug reporter, app settings, app config and
 * mobile config, plus a Lazy update checker, all resolved through SettingsModule with this
 * injector as the resolver. Any two instances compare equal.
 */
package com.facebook.flash.app.settings;

import com.facebook.inject.Injector;

public final class SettingsActivityInjector extends Injector {
    @Override
    public final void inject(Object obj) {
        inject((SettingsActivity) obj);
    }

    private void inject(SettingsActivity settingsActivity) {
        SettingsActivity.inject(settingsActivity, SettingsModule.getAppLifecycle(this), SettingsModule.getBugReporter(this), SettingsModule.getAppSettings(this), SettingsModule.getAppConfig(this), SettingsModule.getMobileConfig(this), SettingsModule.getUpdateChecker(this));
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof SettingsActivityInjector;
    }
}
