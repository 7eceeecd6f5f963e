/*
 * Builds an UpdatePromptManager from the checker, clock, shared preferences and mobile config that
 * UpdateModule resolves with this provider as the injector; the trailing (byte) 0 selects the
 * constructor whose byte argument is ignored.
 */
package com.facebook.flash.app.update;

import com.facebook.inject.Provider;

/** @see com.facebook.flash.app.update.UpdatePromptManager */
public final class UpdatePromptManagerProvider extends Provider {
  @Override
  public Object get() {
    return create();
  }

  private UpdatePromptManager create() {
    return new UpdatePromptManager(
        
        UpdateModule.getUpdateChecker(this),
        UpdateModule.getClock(this),
        UpdateModule.getSharedPreferences(this),
        UpdateModule.getMobileConfigManager(this),
        (byte) 0);
  }
}
