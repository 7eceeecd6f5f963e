/*
 * Turns a deep-link intent into an activity launch. route reads the authority of the intent's data
 * URI and lowercases it. It tries the internal-settings table first, but only when the caller
 * allows it, and then the tab table. A matched handler builds an explicit intent for MainActivity
 * or InternalSettingsActivity, starts it through startActivity and yields an already-completed
 * future of true. A tab match also logs a notification-clicked analytics event with extras copied
 * from the incoming intent. An authority that matches no entry gives a future of false, and a URI
 * with no authority gives null.
 */
package com.facebook.flash.app;

import android.content.Context;
import android.content.Intent;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.settings.internal.InternalSettingsActivity;
import com.facebook.flash.common.AppSettings;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Futures;

import java.util.Locale;

import javax.inject.Singleton;

/**
 * Parses deeplinks and opens corresponding intents.
 */
@Singleton
public class DeepLinkRouter {

  /**
   * Only openNux writes this, setting the NUX-requested flag before it launches MainActivity.
   */
  private final AppSettings settings;
  /**
   * Receives the notification-clicked event after each successful tab route.
   */
  private final FlashEventLogger logger;

  // Overload used by the generated provider.
  DeepLinkRouter(final AppSettings settings, final FlashEventLogger logger, final byte marker) {
    this.settings = settings;
    this.logger = logger;
  }

  /**
   * Both constructors only store the two collaborators, and the marker byte on the other one is
   * ignored.
   */
  public DeepLinkRouter(final AppSettings settings, final FlashEventLogger logger) {
    this.settings = settings;
    this.logger = logger;
  }

  /**
   * Open the respective intent for a given data entry, returns whether the URI is valid.
   */
  public final ListenableFuture<Boolean> route(final Context context, final Intent caller, final boolean openInternalSettings) {
    Intent intent = caller;
    ListenableFuture<Boolean> result;
    // An intent with no data URI is not a deep link and yields a future of false.
    if (caller.getData() == null) {
      result = Futures.immediateFuture(false);
    } else {
      final String data = caller.getData().getAuthority();
      if (data == null) {
        // A URI without an authority returns null, not a false future, so callers must handle a null
        // result.
        result = null;
      } else {
        // Locale.US keeps the lowercasing independent of the device locale, so keys such as inbox
        // still match under locales with special casing rules. For example, an authority of Inbox
        // becomes the key inbox.
        final String action = data.toLowerCase(Locale.US);
        // The assignment inside the condition keeps the handler's future. An internal-settings
        // match ends routing and logs nothing. When openInternalSettings is false,
        // internal_settings falls through to routeTab, which has no case for it, so the result is
        // false.
        if (openInternalSettings && ((result = routeInternalSettings(context, action)) != null)) {
        } else if ((result = routeTab(context, action, intent)) != null) {
          // Logging runs only after routeTab has already started the activity, so a startActivity
          // that throws skips the log.
          logNotificationOpened(intent, action);
        } else {
          result = Futures.immediateFuture(false);
        }
      }
    }
    return result;
  }

  /**
   * The notification_type and authority parameters are always present, while the sender and
   * message ids are added only when non-empty.
   */
  private void logNotificationOpened(final Intent intent, final String data) {
    String senderId = intent.getStringExtra("sender_id");
    String messageId = intent.getStringExtra("message_id");
    // A missing notification_type extra is logged as the string -1.
    final ImmutableMap.Builder params = ImmutableMap.builder()
        .put("notification_type", String.valueOf(intent.getIntExtra("notification_type", -1)))
        .put("authority", data);
    if (!Strings.isNullOrEmpty(senderId)) {
      params.put("sender_id", senderId);
    }
    if (!Strings.isNullOrEmpty(messageId)) {
      params.put("message_id", messageId);
    }
    logger.logEvent(FlashEvents.flashNotificationClicked, params.build());
  }

  /**
   * Attempt to treat {@code data} as an internal settings URL.
   */
  private static ListenableFuture<Boolean> routeInternalSettings(final Context context, final String data) {
    // Any key other than internal_settings gives null, which tells route to try the tab table
    // next.
    ListenableFuture<Boolean> result;
    switch (data) {
      case "internal_settings":
        result = openInternalSettings(context);
        break;
      default:
        result = null;
        break;
    }
    return result;
  }

  /**
   * Attempt to treat {@code data} as a tab URL.
   */
  private ListenableFuture<Boolean> routeTab(final Context context, final String data, final Intent intent) {
    // Chat and inbox share one destination. A null result means no tab matched, and route then
    // falls back to a future of false.
    ListenableFuture<Boolean> result;
    switch (data) {
      case "chat":
      case "inbox":
        result = openChat(context);
        break;
      case "stories":
        result = openStories(context);
        break;
      case "camera":
        result = openCamera(context, intent);
        break;
      case "friends":
        result = openFriends(context);
        break;
      case "nux":
        result = openNux(context);
        break;
      default:
        result = null;
        break;
    }
    return result;
  }


  /**
   * The camera is tab index 0, and the other tab openers use 1, 2 and 3 for chat, stories and
   * friends.
   */
  private static ListenableFuture<Boolean> openCamera(final Context context, final Intent intent) {
    final Intent newIntent = new Intent(context, MainActivity.class);
    newIntent.putExtra("TAB_EXTRA", 0);
    // The masks-selector flag is set only when the incoming notification_type equals 16. A missing
    // extra defaults to 0 here, so it never matches.
    if (intent.getIntExtra("notification_type", 0) == 16) {
      newIntent.putExtra("SHOW_MASKS_SELECTOR", true);
    }
    return startActivity(context, newIntent);
  }

  private static ListenableFuture<Boolean> openChat(final Context context) {
    final Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("TAB_EXTRA", 1);
    return startActivity(context, intent);
  }

  private static ListenableFuture<Boolean> openStories(final Context context) {
    final Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("TAB_EXTRA", 2);
    return startActivity(context, intent);
  }

  private static ListenableFuture<Boolean> openFriends(final Context context) {
    final Intent intent = new Intent(context, MainActivity.class);
    intent.putExtra("TAB_EXTRA", 3);
    return startActivity(context, intent);
  }

  /**
   * Launches MainActivity with no TAB_EXTRA. The NUX flag is saved before the launch, so it stays
   * set even if the launch throws.
   */
  private ListenableFuture<Boolean> openNux(final Context context) {
    final Intent intent = new Intent(context, MainActivity.class);
    settings.setNuxRequested(true);
    return startActivity(context, intent);
  }

  private static ListenableFuture<Boolean> openInternalSettings(final Context context) {
    return startActivity(context, new Intent(context, InternalSettingsActivity.class));
  }

  private static ListenableFuture<Boolean> startActivity(final Context context, final Intent intent) {
    // Any exception from startActivity propagates; otherwise the result is always a future of true.
    context.startActivity(intent);
    return Futures.immediateFuture(true);
  }

}
