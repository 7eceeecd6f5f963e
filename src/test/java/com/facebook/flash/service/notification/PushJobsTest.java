/*
 * Drives FlashFbnsMessageHandler with the intents the FBNS push service would send, against one
 * BackendServer shared by the whole class. handle starts the service for a single intent. await
 * idles the main looper and polls a condition, because the handler's effects, such as the token
 * reaching the backend and preferences or a notification being posted, land later. One test
 * registers and then unregisters a token for a signed-in user. The other sends a type 5 payload
 * and checks the posted notification's title, text and delete intent.
 */
package com.facebook.flash.service.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.flash.Start;
import com.facebook.flash.backend.BackendServer;
import com.facebook.inject.InjectionRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The FBNS channel of the app's (beta) build, as the push service's intents reach
 * FlashFbnsMessageHandler: the token is registered with the backend stand-in and deregistered,
 * and a message is posted as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

  private static BackendServer backend;

  @BeforeClass
  public static void startBackend() throws IOException {
    // Started once for the class, so both tests talk to the same server; a user is signed in only
    // in the test that needs one.
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  private static void handle(final Intent intent) {
    // create followed by startCommand runs the service's onCreate and onStartCommand with the
    // intent, the way the system delivers it, using flags 0 and start id 1.
    Robolectric.buildService(FlashFbnsMessageHandler.class, intent).create().startCommand(0, 1);
  }

  private static void await(final String what, final Callable<Boolean> condition)
      throws Exception {
    // Waits at most twenty seconds, checking every 50 ms, then fails with an AssertionError naming
    // what did not happen.
    final long deadline = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < deadline) {
      // Runs whatever is queued on the main looper, which Robolectric does not do on its own while
      // the test thread sleeps.
      shadowOf(android.os.Looper.getMainLooper()).idle();
      if (condition.call()) {
        return;
      }
      Thread.sleep(50);
    }
    throw new AssertionError(what);
  }

  @Test
  public void theTokenIsRegisteredAndDeregisteredWithTheBackend() throws Exception {
    // Push tokens are looked up per user id, so a user must be signed in before the token arrives.
    final String userId = Start.signIn(backend, "pushed").getUserID();

    // nanoTime makes the token unique to this run, so a value left over from earlier cannot
    // satisfy the check.
    final String token = "fbns-" + System.nanoTime();
    handle(new Intent("com.facebook.rti.fbns.intent.REGISTERED").putExtra("data", token));
    // Registered once the backend has it and the registrar has kept it, which unregistering reads.
    await("the token was not registered", () ->
        backend.getPushTokens(userId).containsValue(token)
            && token.equals(NotificationModule.provideSharedPreferences(InjectionRegistry.get())
                .getString(PushTokenRegistrar.pushTokenKey.getKey(), null)));

    // This intent carries no data extra, and the wait below expects the backend's token map for
    // the user to end up empty.
    handle(new Intent("com.facebook.rti.fbns.intent.UNREGISTERED"));
    await("the token was not deregistered", () -> backend.getPushTokens(userId).isEmpty());
  }

  @Test
  public void aPushedMessageIsPosted() throws Exception {
    final ObjectMapper mapper = new ObjectMapper();
    // action, sender_id, title and text make up the inner message.
    final ObjectNode message = mapper.createObjectNode()
        .put("action", "flash://friends")
        .put("sender_id", "100000000000077")
        .put("title", "Bob")
        .put("text", "Bob added you");
    // The inner message is stored as a JSON string field of the payload, not as a nested object;
    // type 5 is the kind under test.
    final ObjectNode payload = mapper.createObjectNode()
        .put("type", 5)
        .put("message", mapper.writeValueAsString(message));
    handle(new Intent("com.facebook.rti.fbns.intent.RECEIVE")
        .putExtra("data", mapper.writeValueAsString(payload)));

    final NotificationManager manager = (NotificationManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    // The wait succeeds only when exactly one notification has been posted.
    await("nothing was posted", () -> shadowOf(manager).size() == 1);
    final List<Notification> shown = shadowOf(manager).getAllNotifications();
    // Other kinds than messages and stories show the payload's title and text.
    assertEquals("Bob", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
    assertEquals("Bob added you",
        String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    assertTrue(shown.get(0).deleteIntent != null);
  }
}
