/*
 * Turns push payloads into system notifications. postNotification treats type 101 as a request to
 * report notification settings only. For other types it parses the message, logs receipt, and
 * drops chat or inbox pushes for a sender or group already open in chat. Otherwise it registers
 * the entry in NotificationStore, which yields both the Android id and a merged summary text. It
 * then builds and posts the notification, cancels any typing notification for message types, and
 * briefly holds a wake lock. cancelNotifications removes stored ids by type. The type-to-category
 * mapping is shared with the store.
 */
package com.facebook.flash.app.notification;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.facebook.R;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.chat.ChatSessionState;
import com.facebook.flash.app.events.NotificationPostedEvent;
import com.facebook.flash.app.model.notification.FlashNotificationPayload;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Random;

import javax.inject.Singleton;

/**
 * Posts notifications to the UI.
 */
@Singleton
@SuppressLint("BadMethodUse-android.content.Intent._Constructor")
public class NotificationPoster {

  /**
   * Each content and delete PendingIntent gets a random request code. Otherwise intents with the
   * same action would match, and one notification would carry another's extras.
   */
  private static final Random RANDOM = new Random();

  /**
   * Used to name the wake lock taken after posting.
   */
  private static final String TAG = NotificationPoster.class.getSimpleName();

  public final void postNotification(final Context context, FlashNotificationPayload payload) {
    // The message is parsed before the type check, even for type 101, which does not use it.
    final int notificationType = payload.getType();
    FlashNotificationPayload.GenericMessage message =
        payload.parseMessage(objectMapper, FlashNotificationPayload.GenericMessage.class);
    // Type 101 posts nothing. It only logs whether notifications are enabled and their importance
    // level.
    if (notificationType == 101) {
      // Reports whether notifications are enabled and their importance
      NotificationManagerCompat notifManagerCompat = NotificationManagerCompat.from(context);
      eventLogger.logEvent(
          FlashEvents.flashPushability,
          ImmutableMap.of(
              "enabled", String.valueOf(notifManagerCompat.areNotificationsEnabled()),
              "importance", String.valueOf(notifManagerCompat.getImportance())));
    } else {
      // Any other type whose message cannot be parsed is dropped with no event logged.
      if (message == null) {
        return;
      }
      final String action = message.getAction();
      Uri uri = Uri.parse(action != null ? action : "");
      final String authority = uri.getAuthority() != null ? uri.getAuthority() : "";
      final String senderId = message.getSenderId();
      final String messageId = message.getMessageId();
      final String groupId = message.getGroupId();
      final ImmutableMap<String, String> params =
          buildAnalyticsParams(notificationType, senderId, authority, messageId);
      eventLogger.logEvent(FlashEvents.flashNotificationReceived, params);
      // Both conditions must hold. A sender or group open in chat only suppresses chat and inbox
      // pushes; other authorities still notify.
      if (chatSessionState.matchesAny(senderId, groupId)
          && (authority.equals("chat") || authority.equals("inbox"))) {
        eventLogger.logEvent(FlashEvents.flashNotificationSkipped, params);
        return;
      }
      // The payload title is stored as the entry's title. This must run before resolveText,
      // because the summary is read back from the store and has to include this entry.
      final int id = notificationId(notificationType, message.getTitle(), senderId);

      // Set custom sound for Flash notifications
      final Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.snd_push);

      // colorFor returns a resource id; getColor resolves it to the ARGB value, which is also used
      // for the LED.
      final int color = context.getResources().getColor(colorFor(notificationType));
      // For MESSAGE, STORY and VIEWED_STORY the store's merged summary replaces the payload text;
      // TYPING and OTHER keep the payload text.
      String text = resolveText(notificationType, message.getText());

      // An explicit target plus setPackage keeps the dismissal inside this app. The extra names
      // must match those NotificationLoggingService reads; notification_type is sent as a String
      // here but as an int in the content intent.
      Intent dismissIntent = new Intent(context, NotificationLoggingService.class);
      dismissIntent.setPackage(context.getPackageName());
      dismissIntent.setAction("intent_action_dismiss_notif");
      dismissIntent.putExtra("notification_type", String.valueOf(notificationType));
      dismissIntent.putExtra("sender_id", senderId);
      dismissIntent.putExtra("authority", authority);
      dismissIntent.putExtra("message_id", messageId);
      // FLAG_ONE_SHOT lets the dismissal fire once. The random request code keeps it from being
      // merged with another notification's delete intent.
      PendingIntent deleteIntent = PendingIntent.getService(context, RANDOM.nextInt(), dismissIntent, PendingIntent.FLAG_ONE_SHOT);

      // Build the notification
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
          .setCategory("msg")
          .setAutoCancel(true)
          .setPriority(NotificationCompat.PRIORITY_HIGH)
          .setSmallIcon(smallIconFor(notificationType))
          .setContentTitle((CharSequence) resolveTitle(notificationType, message.getTitle()))
          .setContentIntent(buildContentIntent(context, uri.toString(), notificationType, senderId, messageId))
          .setDeleteIntent(deleteIntent)
          .setContentText((CharSequence) text)
          .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
          .setGroup(senderId)
          .setSound(sound)
          .setColor(color)
          .setLights(color, 1000, 1000)
          .setVibrate(vibrationPattern(notificationType));

      // Notify system
      NotificationManager manager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Ids from the store are shared per category for merged types, so a new message replaces the
      // visible message notification instead of stacking.
      manager.notify(id, builder.build());

      // Remove typing indicator
      switch (notificationType) {
        // After a message from a sender (types 1 to 3), that sender's stored typing entry is
        // removed, and its notification is cancelled when removeForSender returns an id of 0 or
        // more; -1 means there was none.
        case 1:
        case 2:
        case 3:
          int typeId = removeForSender(senderId);
          if (typeId >= 0) {
            manager.cancel(typeId);
          }
          break;
      }

      // Briefly wake the device
      PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      // A partial wake lock with a 30-second timeout. The lock is not released here, so the
      // timeout ends it.
      PowerManager.WakeLock wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + TAG);
      long timeoutInMs = 30000;
      wakeLock.acquire(timeoutInMs);
      // Tells subscribers on the default EventBus that a notification was posted.
      EventBus.getDefault().post(new NotificationPostedEvent());
    }
  }

  /**
   * For each requested type, removeByType returns null when the category has no stored entries,
   * and that type is skipped. Otherwise every returned id is cancelled; merged categories can
   * return the same id more than once.
   */
  public final void cancelNotifications(Context context, ImmutableList<Integer> type) {
    NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    int len = type.size();
    for (int i = 0; i < len; i++) {
      final int notifType = type.get(i).intValue();
      List<Integer> ids = notificationStore.removeByType(notifType);
      if (ids != null) {
        for (Integer id : ids) {
          manager.cancel(id.intValue());
        }
      }
    }
  }

  /**
   * Types 1 to 3 use MESSAGE_VIBRATION. Every other type gets {0}, a zero delay with no
   * on-segments, so it does not vibrate.
   */
  private static long[] vibrationPattern(final int notificationType) {
    switch (notificationType) {
      case 1:
      case 2:
      case 3:
        return MESSAGE_VIBRATION;
      default:
        return new long[] { 0 };
    }
  }

  private static ImmutableMap<String, String> buildAnalyticsParams(final int notificationType,
      final String senderId, final String authority, final String messageId) {
    ImmutableMap.Builder builder = ImmutableMap.builder();
    builder.put("notification_type", String.valueOf(notificationType)).put("sender_id", senderId)
        .put("authority", authority);
    // message_id is left out when it is null or empty, whereas the dismissal event sends it as "".
    if (!com.google.common.base.Strings.isNullOrEmpty(messageId)) {
      builder.put("message_id", messageId);
    }
    return builder.build();
  }

  private static PendingIntent buildContentIntent(Context context, String action,
      final int notificationType, String senderId, String messageId) {
    // The payload action URI becomes the VIEW intent's data, so the system resolves which activity
    // to open from that URI.
    Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
    notificationIntent.putExtra("sender_id", senderId);
    notificationIntent.putExtra("message_id", messageId);
    notificationIntent.putExtra("notification_type", notificationType);
    // CLEAR_TOP plus SINGLE_TOP reuses a matching activity already on the stack and delivers this
    // intent to it instead of starting a duplicate.
    notificationIntent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // The random request code plus FLAG_UPDATE_CURRENT keeps each notification's content intent
    // and its extras separate.
    return PendingIntent.getActivity(
        context, RANDOM.nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Types 1, 2, 3, 4, 7 and 18 show the app name as the title, since their text carries the sender
   * summary; other types use the payload title.
   */
  private String resolveTitle(final int notificationType, String payloadTitle) {
    switch (notificationType) {
    case 1:
    case 2:
    case 3:
    case 4:
    case 7:
    case 18: {
      return resources.getString(R.string.app_name);
    }

    default: {
      return payloadTitle;
    }
    }
  }

  /**
   * The sender parameter receives the message title. The id returned comes from
   * NotificationStore.add, and a repeat entry bumps that entry's count.
   */
  private int notificationId(final int notificationType, final String sender,
      final String senderId) {
    return notificationStore.add(
        notificationType,
        notificationCategory(notificationType),
        sender,
        senderId);
  }

  private int removeForSender(String senderId) {
    return notificationStore.removeTypingForSender(senderId);
  }

  private String resolveText(final int notificationType, String payloadText) {
    final NotificationCategory category = notificationCategory(notificationType);
    final String summary = notificationStore.summaryFor(category);
    return summary != null ? summary : payloadText;
  }

  /**
   * Shared with NotificationStore, which calls this to find the category for typing removal and
   * for removeByType; the two classes depend on the same mapping.
   */
  static NotificationCategory notificationCategory(final int notificationType) {
    switch (notificationType) {
    case 1:
    case 2:
    case 3: {
      return NotificationCategory.MESSAGE;
    }
    case 4: {
      return NotificationCategory.STORY;
    }
    case 7: {
      return NotificationCategory.VIEWED_STORY;
    }
    case 18: {
      return NotificationCategory.TYPING;
    }

    default: {
      return NotificationCategory.OTHER;
    }
    }
  }

  /**
   * Types 1 and 2 use the flash icon, 3 and 18 the chat icon, and 5, 6 and 8 the friend icon; any
   * other type uses the default icon.
   */
  private static int smallIconFor(final int notificationType) {
    switch (notificationType) {
    case 1:
    case 2:
      return R.drawable.ic_notify_flash_24;
    case 3:
    case 18:
      return R.drawable.ic_notify_chat_24;

    case 5:
    case 6:
    case 8:
      return R.drawable.ic_notify_friend_24;
    default:
      return R.drawable.ic_notify_24;
    }
  }

  /**
   * Colour groups mirror the icon groups, except that type 18 is plum with the messages; all
   * unlisted types are red.
   */
  private static int colorFor(final int notificationType) {
    switch (notificationType) {
    case 1:
    case 2:
    case 3:
    case 18:
      return R.color.flash_plum;
    case 5:
    case 6:
    case 8:
      return R.color.flash_green;
    default:
      return R.color.flash_red;
    }
  }

  /**
   * Only the context's Resources are kept, for resolveTitle; the context itself is not stored.
   */
  public NotificationPoster(
      ObjectMapper objectMapper, final ChatSessionState state, NotificationStore notifications,
    Context context, FlashEventLogger eventLogger, byte marker) {
    this.objectMapper = objectMapper;
    this.chatSessionState = state;
    this.notificationStore = notifications;
    this.resources = context.getResources();
    this.eventLogger = eventLogger;
  }

  public NotificationPoster(
      ObjectMapper objectMapper, final ChatSessionState state, NotificationStore notifications,
    Context context, FlashEventLogger eventLogger) {
    this.objectMapper = objectMapper;
    this.chatSessionState = state;
    this.notificationStore = notifications;
    this.resources = context.getResources();
    this.eventLogger = eventLogger;
  }

  private final ObjectMapper objectMapper;
  private final ChatSessionState chatSessionState;
  private final NotificationStore notificationStore;
  private final FlashEventLogger eventLogger;

  /**
   * Android pattern: 0 ms delay, 200 ms on, 200 ms off, 200 ms on.
   */
  public static final long[] MESSAGE_VIBRATION = new long[] { 0, 200, 200, 200 };

  private final Resources resources;


}
