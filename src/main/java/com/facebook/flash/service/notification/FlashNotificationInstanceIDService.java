/*
 * Reacts to an instance-ID token refresh by starting FlashRegistrationIntentService, which fetches
 * a fresh GCM token and registers it on its worker thread.
 */
package com.facebook.flash.service.notification;

import android.content.Intent;

public class FlashNotificationInstanceIDService extends com.google.android.gms.iid.InstanceIDListenerService {

  private static final String LOG_TAG = FlashNotificationInstanceIDService.class.getSimpleName();

  @Override
  public final void onTokenRefresh() {
    startService(new Intent(this, FlashRegistrationIntentService.class));
  }
}
