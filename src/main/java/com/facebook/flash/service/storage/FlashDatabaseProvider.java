/*
 * Creates a FlashDatabase whenever the injector asks for one, pulling its three dependencies from
 * DatabaseModule.
 */
package com.facebook.flash.service.storage;

import com.facebook.inject.Provider;

public final class FlashDatabaseProvider extends Provider {
  @Override
  public final Object get() {
    return createDatabase();
  }

  private FlashDatabase createDatabase() {
    // Passes this provider as the Injector argument. Each provide method then resolves its
    // dependency through the static dispatcher or through getInstance, depending on
    // DebugFlags.debug.
    return new FlashDatabase(
        DatabaseModule.provideContext(this),
        DatabaseModule.provideMediaManagerDatabase(this),
        DatabaseModule.provideContactsDatabase(this),
        (byte) 0);
  }
}
