package com.facebook.flash.app.login;

import com.facebook.inject.Provider;

/**
 * Provides the single LoginController, from the module factory that the static bindings use too.
 */
public final class LoginControllerProvider extends Provider {
  @Override
  public final Object get() {
    return LoginModule.provideRegistrationService(this);
  }
}
