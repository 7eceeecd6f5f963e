/*
 * Creates a ContactsDatabase through its byte-taking constructor each time the injector calls get.
 */
package com.facebook.flash.service.storage;

import com.facebook.inject.Provider;

public final class ContactsDatabaseProvider extends Provider {
  @Override
  public final Object get() {
    return newDatabase();
  }
  private static ContactsDatabase newDatabase() {
    return new ContactsDatabase((byte) 0);
  }
}
