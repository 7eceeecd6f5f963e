/*
 * Provider that returns a newly constructed, empty ContactAdapter from each get call.
 */
package com.facebook.flash.app.chat;

import com.facebook.inject.Provider;

public final class ContactAdapterProvider
    extends Provider {
  @Override
  public final Object get() {
    return createContactAdapter();
  }

  private static ContactAdapter createContactAdapter() {
    return new ContactAdapter();
  }
}
