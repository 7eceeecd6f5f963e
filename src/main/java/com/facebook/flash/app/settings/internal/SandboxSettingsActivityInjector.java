/*
 * Injects the clock from InternalSettingsModule into an InternalSandboxSettingsActivity through
 * its static injectFields; equality depends only on the type, so every instance of this injector
 * equals every other.
 */
package com.facebook.flash.app.settings.internal;

import com.facebook.inject.Injector;

public final class SandboxSettingsActivityInjector extends Injector {

  @Override
  public void inject(Object instance) {
    injectMembers((InternalSandboxSettingsActivity) instance);
  }

  private void injectMembers(InternalSandboxSettingsActivity instance) {
    InternalSandboxSettingsActivity.injectFields(
        instance,
        InternalSettingsModule.provideCommonClock(this));
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof SandboxSettingsActivityInjector) {
      return true;
    }
    return false;
  }
}
