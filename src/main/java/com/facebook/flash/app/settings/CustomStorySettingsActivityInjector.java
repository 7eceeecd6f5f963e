/*
 * Injects a CustomStorySettingsActivity with the feed store, the blockable-user adapter, the
 * OmnistoreClient, the network executor and the app lifecycle, each resolved through
 * SettingsModule with this injector as the resolver. Instances compare equal by class alone.
 */
package com.facebook.flash.app.settings;

import com.facebook.inject.Injector;

public final class CustomStorySettingsActivityInjector extends Injector {
    @Override
    public final void inject(Object obj) {
        inject((CustomStorySettingsActivity) obj);
    }

    private void inject(CustomStorySettingsActivity customStorySettingsActivity) {
        CustomStorySettingsActivity.inject(customStorySettingsActivity, SettingsModule.getFeedStore(this), SettingsModule.getBlockableUserAdapter(this), SettingsModule.getOmnistoreClient(this), SettingsModule.getNetworkExecutor(this), SettingsModule.getAppLifecycle(this));
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof CustomStorySettingsActivityInjector;
    }
}
