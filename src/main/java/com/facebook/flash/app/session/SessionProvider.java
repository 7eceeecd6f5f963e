/*
 * Builds a GroupSession and passes itself as the injector to each SessionModule helper. The
 * trailing byte 0 only selects the six-argument constructor.
 */
package com.facebook.flash.app.session;

import com.facebook.inject.Provider;

public final class SessionProvider extends Provider {

  @Override
  public final Object get() {
    return createSession();
  }

  private GroupSession createSession() {
    return new GroupSession(
        SessionModule.provideExecutor(this),
        SessionModule.provideAnalytics(this),
        SessionModule.provideOmnistore(this),
        SessionModule.provideSyncClient(this),
        SessionModule.provideRepository(this),
        (byte) 0);
  }
}
