/*
 * Builds a new PushTokenRegistrar on each get call, with dependencies looked up through
 * NotificationModule using this provider as the context; NotificationBindings applies singleton
 * scope on top.
 */
package com.facebook.flash.service.notification;

public final class PushTokenRegistrarProvider extends com.facebook.inject.Provider {
  @Override
  public final Object get() {
    return createRegistrar();
  }

  private PushTokenRegistrar createRegistrar() {
    return new PushTokenRegistrar(
        NotificationModule.provideNetworkExecutor(this),
        NotificationModule.provideVersionProvider(this),
        NotificationModule.provideResponseChecker(this),
        NotificationModule.provideSharedPreferences(this),
        NotificationModule.provideAnalytics(this),
        (byte) 0);
  }
}
