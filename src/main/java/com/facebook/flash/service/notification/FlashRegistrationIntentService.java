/*
 * Fetches a GCM token for the sender ID stored in resources and registers it through
 * PushTokenRegistrar, on the IntentService worker thread. FlashNotificationInstanceIDService
 * starts it when the token is refreshed. Beta builds skip this work because they register through
 * FBNS instead.
 */
package com.facebook.flash.service.notification;

import android.app.IntentService;
import android.content.Intent;

import com.facebook.R;
import com.facebook.debug.log.Logger;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.inject.InjectionRegistry;

public class FlashRegistrationIntentService extends IntentService {
  private static final String LOG_TAG = FlashRegistrationIntentService.class.getSimpleName();

  private PushTokenRegistrar tokenRegistrar;

  private AppConfig sessionStore;

  public FlashRegistrationIntentService() {
    super(LOG_TAG);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    InjectionRegistry.inject(FlashRegistrationIntentService.class, this);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (!sessionStore.isBetaBuild()) {
      try {
        final String senderId = getString(R.string.gcm_sender_id);
        final String token =
          com.google.android.gms.iid.InstanceID.getInstance(this).getToken(senderId, "GCM");

        tokenRegistrar.registerToken(token, PushProvider.GCM);
      } catch (Exception e) {
        Logger.error(LOG_TAG, "Failed to complete token refresh", e);
        tokenRegistrar.markUnregistered();
      }
    }
  }

  /**
   * Package-private setter called by RegistrationServiceMembersInjector.
   */
  static void injectMembers(
      final FlashRegistrationIntentService service,
      final PushTokenRegistrar tokenRegistrar,
      final AppConfig sessionStore) {
    service.tokenRegistrar = tokenRegistrar;
    service.sessionStore = sessionStore;
  }
}
