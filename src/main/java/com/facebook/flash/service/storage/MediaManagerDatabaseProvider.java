/*
 * Creates a MediaManagerDatabase through its byte-taking constructor each time the injector calls
 * get.
 */
package com.facebook.flash.service.storage;

import com.facebook.inject.Provider;

public final class MediaManagerDatabaseProvider extends Provider {
  @Override
  public final Object get() {
    return newDatabase();
  }
  private static MediaManagerDatabase newDatabase() {
    return new MediaManagerDatabase((byte) 0);
  }
}
