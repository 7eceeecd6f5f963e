/*
 * Background IntentService that records an analytics event when a posted notification is
 * dismissed. Its logger starts as a null provider. onCreate asks the injection registry to run
 * NotificationLoggingServiceInjector, which calls injectAnalytics to put in the lazy logger.
 * onHandleIntent keeps only the dismiss action, and logDismissal copies the four extras that
 * NotificationPoster put on the delete intent into one event.
 */
package com.facebook.flash.app.notification;

import android.app.IntentService;
import android.content.Intent;

import com.facebook.inject.Providers;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.Lazy;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

/**
 * Logs dismissals of notifications from a background service.
 */
public class NotificationLoggingService extends IntentService {

  @Override
  public void onCreate() {
    super.onCreate();
    // Must run before any intent is handled; otherwise eventLogger is still the null provider from
    // its field initializer.
    InjectionRegistry.inject(NotificationLoggingService.class, this);
  }

  static void injectAnalytics(NotificationLoggingService service, Lazy flashEventLogger) {
    service.eventLogger = flashEventLogger;
  }

  public NotificationLoggingService() {
    // IntentService uses this name for its worker thread.
    super("NotificationLoggingService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Literal-first equals tolerates a null action. The string must match the action
    // NotificationPoster sets on its dismiss intent.
    if ("intent_action_dismiss_notif".equals(intent.getAction())) {
      logDismissal(intent);
    }
  }

  private void logDismissal(Intent intent) {
    ImmutableMap.Builder builder = ImmutableMap.<String, String>builder();
    // ImmutableMap rejects null values, so a missing extra becomes "". For example, a notification
    // posted without a message id logs message_id as "".
    builder.put("notification_type",  Strings.nullToEmpty(intent.getStringExtra("notification_type")));
    builder.put("sender_id",          Strings.nullToEmpty(intent.getStringExtra("sender_id")));
    builder.put("authority",          Strings.nullToEmpty(intent.getStringExtra("authority")));
    builder.put("message_id",         Strings.nullToEmpty(intent.getStringExtra("message_id")));
    eventLogger.get().logEvent(FlashEvents.flashNotificationDismissed, builder.build());
  }

  private Lazy<FlashEventLogger> eventLogger = Providers.getNullProvider();
}
