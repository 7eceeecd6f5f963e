/*
 * Injects a StorySettingsActivity with the app settings and the OmnistoreClient, both resolved
 * through SettingsModule with this injector as the resolver. Any two instances compare equal.
 */
package com.facebook.flash.app.settings;

import com.facebook.inject.Injector;

public final class StorySettingsActivityInjector extends Injector {
    @Override
    public final void inject(Object obj) {
        inject((StorySettingsActivity) obj);
    }

    private void inject(StorySettingsActivity storySettingsActivity) {
        StorySettingsActivity.inject(storySettingsActivity, SettingsModule.getAppSettings(this), SettingsModule.getOmnistoreClient(this));
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof StorySettingsActivityInjector;
    }
}
