/*
 * Receives GCM messages, reads the JSON string under the "notification" key, parses it into a
 * FlashNotificationPayload and posts it through NotificationPoster. Its two collaborators are set
 * in onCreate, where InjectionRegistry routes to NotificationServiceMembersInjector.
 */
package com.facebook.flash.service.notification;

import android.os.Bundle;

import com.facebook.debug.log.Logger;
import com.facebook.flash.app.model.notification.FlashNotificationPayload;
import com.facebook.flash.app.notification.NotificationPoster;
import com.facebook.inject.InjectionRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class FlashNotificationService extends com.google.android.gms.gcm.GcmListenerService {

  private static final String LOG_TAG = FlashNotificationService.class.getSimpleName();

  private ObjectMapper objectMapper;

  private NotificationPoster notificationDispatcher;

  @Override
  public void onCreate() {
    super.onCreate();
    InjectionRegistry.inject(FlashNotificationService.class, this);
  }

  @Override
  public final void onMessageReceived(String from, Bundle data) {
    // An empty bundle is dropped silently, while a non-empty one without "notification" is logged
    // and dropped.
    if (!data.isEmpty()) {
      if (!data.containsKey("notification")) {
        Logger.error(LOG_TAG, "Invalid data payload: %s", data);
      } else {
        try {
          final String payloadJson = data.getString("notification");
          final FlashNotificationPayload payload = this.objectMapper.readValue(
              payloadJson,
              FlashNotificationPayload.class);
          handlePayload(payload);
        } catch (IOException e) {
          Logger.error(LOG_TAG, "Invalid data payload", e);
        }
      }
    }
  }

  private void handlePayload(FlashNotificationPayload payload) {
    // Passes the service itself as the Context for posting.
    this.notificationDispatcher.postNotification(this, payload);
  }

  static void injectMembers(
      final FlashNotificationService service,
      final ObjectMapper objectMapper,
      final NotificationPoster notificationDispatcher) {
    service.objectMapper = objectMapper;
    service.notificationDispatcher = notificationDispatcher;
  }
}
