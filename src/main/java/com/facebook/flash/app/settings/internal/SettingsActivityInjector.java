/*
 * Hands an InternalSettingsActivity its dependencies through the static injectMembers: thirteen
 * lazy wrappers from InternalSettingsModule, plus the settings store, which is provided directly.
 * Because of the cast in inject, only InternalSettingsActivity instances may be passed.
 */
package com.facebook.flash.app.settings.internal;

import com.facebook.inject.Injector;

/**
 * Class used to inject settings to the SettingsActivity
 */
public final class SettingsActivityInjector extends Injector {

  @Override
  public void inject(Object instance) {
    injectMembers((InternalSettingsActivity) instance);
  }

  private void injectMembers(InternalSettingsActivity instance) {
    // The arguments are positional, so their order must match the parameter order of
    // InternalSettingsActivity.injectMembers.
    InternalSettingsActivity.injectMembers(
        instance,
        InternalSettingsModule.lazyAssetsDownloader(this),
        InternalSettingsModule.lazyLibliteClient(this),
        InternalSettingsModule.lazyBugReporter(this),
        InternalSettingsModule.lazyCommonStore(this),
        InternalSettingsModule.lazyInternalSettingsClient(this),
        InternalSettingsModule.lazyUpdateManager(this),
        InternalSettingsModule.lazyUpdateChecker(this),
        InternalSettingsModule.lazyMediaCache(this),
        InternalSettingsModule.lazyCommonConfig(this),
        InternalSettingsModule.lazyProfilePicStore(this),
        InternalSettingsModule.lazyFeatureFlags(this),
        InternalSettingsModule.lazyAppState(this),
        InternalSettingsModule.lazyOmnistoreClient(this),
        InternalSettingsModule.provideSettingsStore(this));
  }

  /**
   * Equality depends only on the type, not on any state.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof SettingsActivityInjector) {
      return true;
    }
    return false;
  }
}
