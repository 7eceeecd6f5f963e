/*
 * Fills an InternalOmnistoreActionsActivity's dependencies by casting the target and handing five
 * InternalSettingsModule-provided objects to its static injectFields. Any two instances of this
 * injector compare equal.
 */
package com.facebook.flash.app.settings.internal;

import com.facebook.inject.Injector;

public final class OmnistoreActionsActivityInjector
      extends Injector {

  @Override
  public void inject(Object instance) {
    // The cast is unchecked, so the instance must be an InternalOmnistoreActionsActivity.
    injectMembers((InternalOmnistoreActionsActivity) instance);
  }

  private void injectMembers(InternalOmnistoreActionsActivity instance) {
    InternalOmnistoreActionsActivity.injectFields(
        instance,
        InternalSettingsModule.provideOmnistoreIndex(this),
        InternalSettingsModule.provideOmnistoreDatabase(this),
        InternalSettingsModule.provideOmnistoreQueue(this),
        InternalSettingsModule.provideOmnistoreStore(this),
        InternalSettingsModule.provideCommonUtils(this));
  }

  @Override
  public boolean equals(Object that) {
    if (that instanceof OmnistoreActionsActivityInjector) {
      return true;
    }
    return false;
  }
}
