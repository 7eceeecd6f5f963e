/*
 * Provider whose get always returns null; bound to the AuthToken-qualified String.
 */
package com.facebook.flash.app.camera.capture;

import com.facebook.inject.Provider;

public final class NullAuthTokenProvider extends
    Provider {
  @Override
  public final Object get() {
    return null;
  }
}
