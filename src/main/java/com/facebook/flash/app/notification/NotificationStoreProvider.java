/*
 * Creates a NotificationStore from the context and object mapper resolved through
 * NotificationModule, with this provider as the injector; its binding makes it a singleton.
 */
package com.facebook.flash.app.notification;

import com.facebook.inject.Provider;

public final class NotificationStoreProvider extends Provider {

  @Override
  public final Object get() {
    return create();
  }

  private com.facebook.flash.app.notification.NotificationStore create() {
    return new NotificationStore(
        NotificationModule.provideContext(this),
        NotificationModule.provideObjectMapper(this),
        (byte) 0);
  }
}
