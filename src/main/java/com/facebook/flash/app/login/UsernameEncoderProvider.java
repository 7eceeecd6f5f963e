package com.facebook.flash.app.login;

import com.facebook.inject.Provider;

/**
 * Provides a new UsernameEncoder, from the module factory that the static bindings use too.
 */
public final class UsernameEncoderProvider extends Provider {
  @Override
  public final Object get() {
    return LoginModule.provideVerificationService(this);
  }
}
