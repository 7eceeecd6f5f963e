/*
 * Builds an UpdateChecker from a network executor, two executor services and shared preferences,
 * each resolved through UpdateModule with this provider as the injector; the trailing (byte) 0
 * selects the byte-taking constructor overload.
 */
package com.facebook.flash.app.update;

import com.facebook.inject.Provider;

/** @see com.facebook.flash.app.update.UpdateChecker */
public final class UpdateCheckerProvider extends Provider {
  @Override
  public Object get() {
    return create();
  }

  private UpdateChecker create() {
    return new UpdateChecker(
        
        UpdateModule.getNetworkExecutor(this),
        UpdateModule.getSerialExecutor(this),
        UpdateModule.getBackgroundExecutor(this),
        UpdateModule.getSharedPreferences(this),
        (byte) 0);
  }
}
