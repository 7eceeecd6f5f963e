/*
 * Handles push messages and registration events from the FBNS client. Each message's "data" extra
 * is parsed as JSON into a FlashNotificationPayload and passed to the notification poster, while
 * registration callbacks update the shared PushTokenRegistrar. onCreate sets the collaborators
 * through InjectionRegistry, which routes to FbnsHandlerMembersInjector. Registration work happens
 * only on beta builds; FlashRegistrationIntentService handles the other builds through GCM.
 */
package com.facebook.flash.service.notification;

import android.content.Intent;

import com.facebook.debug.log.Logger;
import com.facebook.flash.app.config.AppConfig;
import com.facebook.flash.app.model.notification.FlashNotificationPayload;
import com.facebook.flash.app.notification.NotificationPoster;
import com.facebook.inject.InjectionRegistry;
import com.facebook.rti.push.client.BaseFbnsMessageHandler;
import com.facebook.rti.push.client.IntentCompleter;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class FlashFbnsMessageHandler extends BaseFbnsMessageHandler {

  private static final String LOG_TAG = FlashFbnsMessageHandler.class.getSimpleName();

  private ObjectMapper objectMapper;

  private NotificationPoster notificationDispatcher;

  private PushTokenRegistrar tokenRegistrar;

  private AppConfig sessionStore;

  public FlashFbnsMessageHandler() {
    super("FbnsMessageHandler");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Must come after super.onCreate and before any callback runs, because every injected field is
    // null until it does.
    InjectionRegistry.inject(FlashFbnsMessageHandler.class, this);
  }

  @Override
  protected final void onMessage(Intent intent) {
    try {
      final String payloadJson = intent.getStringExtra("data");
      final FlashNotificationPayload payload = this.objectMapper.readValue(
          payloadJson,
          FlashNotificationPayload.class);
      this.notificationDispatcher.postNotification(this.getApplicationContext(), payload);
    } catch (IOException e) {
      Logger.error(LOG_TAG, "Invalid data payload", e);
    }

    // Runs whether or not parsing succeeded, so each handled intent is completed; an unchecked
    // exception above would skip it.
    IntentCompleter.complete(this, intent);
  }

  @Override
  protected final void onRegistered(String token) {
    // Non-beta builds ignore FBNS tokens entirely.
    if (sessionStore.isBetaBuild()) {
      tokenRegistrar.registerToken(token, PushProvider.FBNS);
    }
  }

  @Override
  protected final void onRegistrationError() {
    if (sessionStore.isBetaBuild()) {
      // Clears only the completion flag, so the next onRegistered resends even an unchanged token.
      tokenRegistrar.markUnregistered();
    }
  }

  @Override
  protected final void onUnregistered() {
    if (sessionStore.isBetaBuild()) {
      tokenRegistrar.deregisterToken();
    }
  }

  /**
   * Package-private setter called by FbnsHandlerMembersInjector; it assigns all four fields in one
   * step.
   */
  static void injectMembers(
      final FlashFbnsMessageHandler handler,
      final ObjectMapper objectMapper,
      final NotificationPoster notificationDispatcher,
      final PushTokenRegistrar tokenRegistrar,
      final AppConfig sessionStore) {
    handler.objectMapper = objectMapper;
    handler.notificationDispatcher = notificationDispatcher;
    handler.tokenRegistrar = tokenRegistrar;
    handler.sessionStore = sessionStore;
  }
}
