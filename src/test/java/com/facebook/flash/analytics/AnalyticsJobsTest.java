/*
 * Drives the app's analytics under Robolectric against a BackendServer that is started once for
 * the class and set as the app's backend. One test queries the phone id content provider through
 * the content resolver. The others log events through FlashEventLogger, logging 50 so that a batch
 * fills and goes out. They then poll the backend's received batches with awaitBatchWith until
 * one's message contains the expected text. The sent JSON is checked for the access token, app id,
 * event names and extra fields.
 */
package com.facebook.flash.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.facebook.R;
import com.facebook.flash.backend.BackendServer;
import com.facebook.inject.InjectionRegistry;
import com.google.common.collect.ImmutableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;

/**
 * The device id answered to other apps, and the app's events reaching the backend stand-in in
 * batches.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

  /**
   * Shared by every test in the class, since it is started in startBackend and stopped only after
   * all of them.
   */
  private static BackendServer backend;

  @BeforeClass
  public static void startBackend() throws IOException {
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  @Test
  public void thePhoneIdProviderAnswersAQuery() {
    final Application app = RuntimeEnvironment.getApplication();
    // The provider the manifest declares, under its authority, as the system starts it.
    Robolectric.buildContentProvider(FlashPhoneIdProvider.class).create("com.facebook.flash.phoneid");
    final Cursor cursor = app.getContentResolver().query(
        Uri.parse("content://com.facebook.flash.phoneid"), null, null, null, null);
    assertNotNull(cursor);
    try {
      assertTrue(cursor.moveToFirst());
      final String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
      // The id answered to other apps must equal the one the app itself holds.
      assertEquals(DeviceIdStore.getInstance().getPhoneId().id, id);
      assertTrue(id.length() > 0);
      assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")) > 0);
    } finally {
      cursor.close();
    }
  }

  @Test
  public void aBatchOfLoggedEventsReachesTheBackend() throws Exception {
    final Application app = RuntimeEnvironment.getApplication();
    final FlashEventLogger logger = AnalyticsModule.getFlashEventLogger(InjectionRegistry.get());
    // A batch is 50 events.
    for (int i = 0; i < 50; i++) {
      logger.logEvent(FlashEvents.flashBackgrounded, ImmutableMap.of("run", "batch-" + i));
    }

    // The first of them goes out with the next full batch.
    final Map<String, String> batch = awaitBatchWith("\"batch-0\"");
    // The token sent is the app id and the client token joined by a vertical bar.
    assertEquals(app.getString(R.string.app_id) + "|" + app.getString(R.string.client_token),
        batch.get("access_token"));
    final JSONObject message = new JSONObject(batch.get("message"));
    assertEquals(app.getString(R.string.app_id), message.getString("app_id"));
    final JSONArray events = message.getJSONArray("data");
    int ours = 0;
    for (int i = 0; i < events.length(); i++) {
      final JSONObject event = events.getJSONObject(i);
      // Other events can share the batch; optString gives an empty string when run is absent, so
      // only this test's events are counted.
      if (event.has("extra") && event.getJSONObject("extra").optString("run").startsWith("batch-")) {
        assertEquals("flash_backgrounded", event.getString("name"));
        ours++;
      }
    }
    assertTrue(ours > 0);
  }

  @Test
  public void theInstallReferrerIsLogged() throws Exception {
    final Application app = RuntimeEnvironment.getApplication();
    // The store's broadcast after the install, to the receiver the manifest declares.
    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
        .setPackage(app.getPackageName())
        .putExtra("referrer", "utm_source=store&utm_campaign=spring%20launch"));
    // Runs the receiver on the main looper before the filler events are logged.
    shadowOf(Looper.getMainLooper()).idle();

    final FlashEventLogger logger = AnalyticsModule.getFlashEventLogger(InjectionRegistry.get());
    for (int i = 0; i < 50; i++) {
      logger.logEvent(FlashEvents.flashForegrounded, ImmutableMap.of("filler", String.valueOf(i)));
    }
    final String message = awaitBatchWith("flash_utm_params").get("message");
    // The referrer arrives URL-encoded; the test expects the campaign decoded, with %20 turned
    // into a space.
    assertTrue(message, message.contains("\"utm_campaign\":\"spring launch\""));
    assertTrue(message, message.contains("\"utm_source\":\"store\""));
  }

  @Test
  public void theDeviceInfoEventCarriesTheDeviceId() throws Exception {
    final FlashEventLogger logger = AnalyticsModule.getFlashEventLogger(InjectionRegistry.get());
    // Called directly so that its event is logged before the 50 filler events that fill the batch.
    AnalyticsModule.getDeviceInfoReporter(InjectionRegistry.get()).run();
    for (int i = 0; i < 50; i++) {
      logger.logEvent(FlashEvents.flashForegrounded, ImmutableMap.of("filler", String.valueOf(i)));
    }
    final String message = awaitBatchWith("flash_device_info").get("message");
    assertTrue(message, message.contains(
        "\"device_id\":\"" + DeviceIdStore.getInstance().getPhoneId().id + "\""));
  }

  private static Map<String, String> awaitBatchWith(final String text) throws InterruptedException {
    // Waits at most 10 seconds, checking every 50 ms. The first batch whose message contains the
    // text is returned; if none arrives in time, the test fails.
    final long deadline = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < deadline) {
      for (final Map<String, String> batch : backend.getAnalyticsBatches()) {
        if (batch.get("message").contains(text)) {
          return batch;
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("No analytics batch with " + text + " reached the backend");
  }
}
