/*
 * Supplies the HttpCache binding and returns null for every request.
 */
package com.facebook.flash.app.http;

import com.facebook.inject.Provider;

public final class NullCacheProvider extends Provider {

  @Override
  public final Object get() {
    return null;
  }
}
