/*
 * Fills a FlashRegistrationIntentService's token registrar and app config from
 * NotificationModule's provide methods, with this injector as the lookup context.
 */
package com.facebook.flash.service.notification;

public final class RegistrationServiceMembersInjector extends com.facebook.inject.Injector {
  @Override
  public final void injectMembers(Object object) {
    // Throws ClassCastException for any other type; it is bound only for
    // FlashRegistrationIntentService.
    injectService((FlashRegistrationIntentService) object);
  }

  private void injectService(final FlashRegistrationIntentService service) {
    FlashRegistrationIntentService.injectMembers(
        service,
        NotificationModule.provideTokenRegistrar(this),
        NotificationModule.provideSessionStore(this));
  }

  @Override
  public final boolean equals(Object o) {
    // Instances are stateless, so all of them compare equal.
    return o instanceof RegistrationServiceMembersInjector;
  }
}
