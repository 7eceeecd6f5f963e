/*
 * Builds a new LoginNavigator on each get. Its context, account manager and LifecycleHelper are
 * resolved through LoginModule, with this provider acting as the injector.
 */
package com.facebook.flash.app.login;

import com.facebook.inject.Provider;

/**
 * Provides instances of LoginNavigator.
 */
public final class LoginNavigatorProvider extends Provider {

  @Override
  public final Object get() {
    return createLoginNavigator();
  }

  private LoginNavigator createLoginNavigator() {
    return new LoginNavigator(
        LoginModule.provideContext(this),
        LoginModule.provideSession(this),
        LoginModule.provideUrls(this),
        (byte) 0);
  }
}
