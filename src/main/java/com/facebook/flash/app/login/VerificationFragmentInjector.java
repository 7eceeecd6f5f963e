/*
 * Sets a VerificationFragment's controller, encoder, AppLifecycle and event logger by resolving
 * each through LoginModule with this injector and passing them to injectDependencies.
 * LoginBindings pairs this injector with VerificationFragment.
 */
package com.facebook.flash.app.login;

import com.facebook.inject.Injector;

/**
 * Injects the dependencies of VerificationFragment.
 */
public final class VerificationFragmentInjector extends Injector {

  @Override
  public final void inject(Object obj) {
    inject((VerificationFragment) obj);
  }

  private void inject(VerificationFragment instance) {
    VerificationFragment.injectDependencies(instance,
        LoginModule.provideRegistrationManager(this),
        LoginModule.provideVerificationClient(this),
        LoginModule.provideRequestQueue(this),
        LoginModule.provideAnalyticsClient(this)
    );
  }

  @Override
  public final boolean equals(Object other) {
    // Equality depends on type alone, since the injector holds no state.
    return (other instanceof VerificationFragmentInjector);
  }

}
