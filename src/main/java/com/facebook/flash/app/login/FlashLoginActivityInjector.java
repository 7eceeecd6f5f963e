/*
 * Sets up a FlashLoginActivity by resolving a LoginController, an event logger, a device info
 * reporter and the background executor through LoginModule, then passing them to the activity's
 * static member setter.
 */
package com.facebook.flash.app.login;

import com.facebook.inject.Injector;

/**
 * Injects the dependencies of FlashLoginActivity.
 */
public final class FlashLoginActivityInjector extends Injector {

  @Override
  public final void inject(Object obj) {
    inject((FlashLoginActivity) obj);
  }

  private void inject(FlashLoginActivity instance) {
    FlashLoginActivity.injectMembers(instance,
        LoginModule.provideRegistrationManager(this),
        LoginModule.provideAnalyticsClient(this),
        LoginModule.provideAnalyticsLogger(this),
        LoginModule.provideBackgroundExecutor(this)
    );
  }

  @Override
  public final boolean equals(Object other) {
    // Equality depends on type alone, since the injector holds no state.
    return (other instanceof FlashLoginActivityInjector);
  }

}
