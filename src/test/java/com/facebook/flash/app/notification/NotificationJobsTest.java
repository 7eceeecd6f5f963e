/*
 * Builds push intents as nested JSON and delivers them to the notification service through
 * Robolectric. It then reads what the shadow NotificationManager holds. For dismissals, it fires
 * each notification's saved delete intent into the logging service and polls the analytics batches
 * the server recorded. The notification store is a process singleton, so it is emptied before each
 * test and counts start from zero.
 */
package com.facebook.flash.app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.R;
import com.facebook.flash.analytics.AnalyticsModule;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.chat.ChatSessionState;
import com.facebook.flash.backend.BackendServer;
import com.facebook.flash.service.notification.FlashNotificationService;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.InjectionRegistry;
import com.facebook.inject.StaticBindingDispatcher;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.ImmutableMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A push message, as the GCM stand-in delivers it to the app's FlashNotificationService, through
 * NotificationPoster to the system's notifications; and its dismissal through
 * NotificationLoggingService to the analytics batches the backend stand-in receives.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

  /**
   * Sender of the default message; it also forms the default action link and is what the dismissal
   * events are matched against.
   */
  private static final String SENDER_ID = "100000000000042";

  private static BackendServer backend;

  @BeforeClass
  public static void startBackend() throws IOException {
    // One server for the whole class; the analytics batches it records are read by awaitBatchWith
    // and the dismissal test.
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  /**
   * The poster and its store are the process's singletons: each test starts from a store emptied
   * as logging out empties it.
   */
  @Before
  public void clearStoredNotifications() {
    ((NotificationStore) StaticBindingDispatcher.getBinding(
        InjectionKeys.NOTIFICATION_STORE, InjectionRegistry.get())).onLogout();
  }

  /** The GCM RECEIVE intent of a new text message (type 3) from Alice. */
  private static Intent pushIntent() throws IOException {
    // Every call builds the same message id, so repeated deliveries differ only by when they
    // arrive.
    return pushIntent(3, SENDER_ID, "Alice");
  }

  /** The GCM RECEIVE intent of a notification of the type from the sender. */
  private static Intent pushIntent(final int type, final String senderId, final String title)
      throws IOException {
    return pushIntent(type, senderId, title, "flash://chat/" + senderId);
  }

  /** The same, with the given action link, which may be null. */
  private static Intent pushIntent(final int type, final String senderId, final String title,
      final String action) throws IOException {
    final ObjectMapper mapper = new ObjectMapper();
    // The inner message is serialized to a string and stored as the payload's "message" field;
    // with a null action, Jackson stores a JSON null there.
    final ObjectNode message = mapper.createObjectNode()
        .put("action", action)
        .put("sender_id", senderId)
        .put("message_id", "m-1")
        .put("title", title)
        .put("text", "See you at noon");
    final ObjectNode payload = mapper.createObjectNode()
        .put("type", type)
        .put("target_uid", "100000000000001")
        .put("message", mapper.writeValueAsString(message));
    // The payload is serialized again into the "notification" extra, so the service sees JSON
    // inside JSON.
    return new Intent("com.google.android.c2dm.intent.RECEIVE")
        .putExtra("from", "gcm")
        .putExtra("notification", mapper.writeValueAsString(payload));
  }

  private static void deliver(final Intent push) {
    // create then startCommand runs onCreate and onStartCommand; the tests read notifications
    // right after this returns, with no waiting.
    Robolectric.buildService(FlashNotificationService.class, push).create().startCommand(0, 1);
  }

  private static List<Notification> shownNotifications() {
    final NotificationManager manager = (NotificationManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    // Returns the notifications currently posted; one replaced under the same id counts once.
    return shadowOf(manager).getAllNotifications();
  }

  @Test
  public void aNewMessagePostsANotificationWithSenderAndText() throws IOException {
    final Application app = RuntimeEnvironment.getApplication();
    deliver(pushIntent());

    final List<Notification> shown = shownNotifications();
    assertEquals(1, shown.size());
    final Notification notification = shown.get(0);
    // The title is the app's name rather than the sender, which appears in the text instead.
    assertEquals(app.getString(R.string.app_name),
        String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
    // Messages are summed up by sender from NotificationStore.
    assertEquals("Alice sent you a flash",
        String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    assertEquals(R.drawable.ic_notify_chat_24, notification.getSmallIcon().getResId());
    assertEquals(app.getResources().getColor(R.color.flash_plum), notification.color);
    assertNotNull(notification.sound);
    // The delete intent is what dismissingTheNotificationIsLogged fires to log a dismissal.
    assertNotNull(notification.deleteIntent);

    // A second message from her replaces it, counted.
    deliver(pushIntent());
    // Still one entry: the second delivery replaced the first rather than adding another.
    assertEquals(1, shownNotifications().size());
    assertEquals("Alice (2) sent you a flash", String.valueOf(
        shownNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
  }

  @Test
  public void aNotificationWithoutAnActionLinkIsStillPosted() throws IOException {
    // Type 5 with a JSON null action, the case the default builder never produces.
    deliver(pushIntent(5, SENDER_ID, "Alice joined Flash", null));
    assertEquals(1, shownNotifications().size());
  }

  @Test
  public void aMessageForTheOpenChatPostsNone() throws IOException {
    // What ChatFragment.onResume does for the chat it shows.
    final ChatSessionState openChat = (ChatSessionState) StaticBindingDispatcher.getBinding(
        InjectionKeys.CHAT_SESSION_STATE, InjectionRegistry.get());
    // Marks the sender's chat as the open one; the finally clears it, so this singleton state does
    // not reach later tests even if deliver throws.
    openChat.setDraft(SENDER_ID);
    try {
      deliver(pushIntent());
    } finally {
      openChat.clearDraft();
    }
    // Nothing posted at all, not a hidden or silent notification.
    assertTrue(shownNotifications().isEmpty());
  }

  @Test
  public void dismissingTheNotificationIsLogged() throws Exception {
    deliver(pushIntent());
    final Notification notification = shownNotifications().get(0);

    // The system sends the delete intent when the user swipes the notification away.
    final Intent dismissed = shadowOf(notification.deleteIntent).getSavedIntent();
    // The delete intent targets the logging service, which the test then runs itself.
    assertEquals(NotificationLoggingService.class.getName(),
        dismissed.getComponent().getClassName());
    final NotificationLoggingService service =
        Robolectric.buildService(NotificationLoggingService.class, dismissed).create().get();
    // onHandleIntent is called directly on the test thread, so the event is logged before
    // awaitBatchWith starts adding filler.
    service.onHandleIntent(dismissed);

    final String batch = awaitBatchWith("flash_notification_dismissed");
    // The raw batch text is the failure message, so a mismatch shows what was sent.
    assertTrue(batch, batch.contains("\"sender_id\":\"" + SENDER_ID + "\""));
  }

  @Test
  public void twoNotificationsDismissedEachLogTheirOwnSenderAndType() throws Exception {
    final String bea = "100000000000043";
    deliver(pushIntent());
    // A different type and sender, so the two logged events can be told apart.
    deliver(pushIntent(4, bea, "Bea"));
    assertEquals(2, shownNotifications().size());

    // The user swipes both away: the system sends each one's delete intent.
    for (final Notification notification : shownNotifications()) {
      final Intent dismissed = shadowOf(notification.deleteIntent).getSavedIntent();
      // Each dismissal is handled by its own service instance, as separate system deliveries would
      // be.
      Robolectric.buildService(NotificationLoggingService.class, dismissed).create().get()
          .onHandleIntent(dismissed);
    }

    // Flushes pending events once. The loop below then re-reads every batch until both dismissals
    // are found, since they may arrive in different batches.
    awaitBatchWith("flash_notification_dismissed");
    final long deadline = System.currentTimeMillis() + 10000;
    final Set<String> logged = new HashSet<String>();
    while (logged.size() < 2) {
      assertTrue(logged.toString(), System.currentTimeMillis() < deadline);
      Thread.sleep(50);
      for (final Map<String, String> batch : backend.getAnalyticsBatches()) {
        // Each batch's "message" is JSON with a "data" array of events, each holding a "name" and
        // an "extra" object.
        for (final JsonNode event : new ObjectMapper().readTree(batch.get("message")).get("data")) {
          if (event.get("name").asText().equals("flash_notification_dismissed")) {
            // Key of sender and type, e.g. SENDER_ID + " 3" for the default message.
            logged.add(event.get("extra").get("sender_id").asText() + " "
                + event.get("extra").get("notification_type").asText());
          }
        }
      }
    }
    // Compared as a set, so the order in which the two were logged does not matter.
    assertEquals(new HashSet<String>(Arrays.asList(SENDER_ID + " 3", bea + " 4")), logged);
  }

  /**
   * Logs a batch's worth of events after what is pending, so the logger uploads, and waits for
   * the backend stand-in to hold a batch with the event.
   */
  static String awaitBatchWith(final String eventName) throws InterruptedException {
    // Taken from the registry, so it is the same logger the logging service wrote the dismissal
    // to.
    final FlashEventLogger logger = AnalyticsModule.getFlashEventLogger(InjectionRegistry.get());
    for (int i = 0; i < 50; i++) {
      // Each filler carries its index, so no two filler events are identical.
      logger.logEvent(FlashEvents.flashForegrounded, ImmutableMap.of("filler", String.valueOf(i)));
    }
    final long deadline = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < deadline) {
      for (final Map<String, String> batch : backend.getAnalyticsBatches()) {
        // The name is matched with its quotes, so a longer event name that starts with it does not
        // count.
        if (batch.get("message").contains("\"" + eventName + "\"")) {
          return batch.get("message");
        }
      }
      Thread.sleep(50);
    }
    // Reached only when the 10-second deadline passes without a match.
    throw new AssertionError("No analytics batch with " + eventName + " reached the backend");
  }
}
