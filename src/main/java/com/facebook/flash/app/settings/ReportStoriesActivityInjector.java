/*
 * Injects a ReportStoriesActivity with the OmnistoreClient and the app config, both resolved
 * through SettingsModule with this injector as the resolver. Any two instances compare equal.
 */
package com.facebook.flash.app.settings;

import com.facebook.inject.Injector;

public final class ReportStoriesActivityInjector extends Injector {
    @Override
    public final void inject(Object obj) {
        inject((ReportStoriesActivity) obj);
    }

    private void inject(ReportStoriesActivity reportStoriesActivity) {
        ReportStoriesActivity.inject(reportStoriesActivity, SettingsModule.getOmnistoreClient(this), SettingsModule.getAppConfig(this));
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ReportStoriesActivityInjector;
    }
}
