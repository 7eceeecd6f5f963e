/*
 * Robolectric tests that drive a BatchingLogger built on the test application's context and
 * preference store. They then watch its batch files in the app's files directory and, in the
 * second test, a local BackendServer. Logging runs on the logger's own thread, so both tests poll
 * with a 20 ms sleep and a ten-second deadline rather than asserting at once. They also read the
 * package-private batch and handler fields directly. setUp must run first, so that the user id the
 * assertions expect is already stored.
 */
package com.facebook.rti.common.analytics.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.facebook.flash.backend.BackendServer;
import com.facebook.rti.common.analytics.AnalyticsEvent;
import com.facebook.rti.common.util.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * The fiftieth event flushes the batch at once: the batch is written for upload with every event
 * and its user id, and emptied. A batch left five minutes is flushed and sent to the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatchingLoggerTest {

  private Context context;
  private SharedPreferences prefs;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    prefs = context.getSharedPreferences("rti_test", Context.MODE_PRIVATE);
    // apply updates the in-memory preferences at once, so the logger can read user_id 42 before
    // the disk write ends; fiftiethEventFlushesTheBatch expects this value as the pk extra of an
    // event.
    prefs.edit().putString("user_id", "42").apply();
  }

  /**
   * Both tests pass true, so every event passes the gate. "test_app" is the name batchFiles
   * matches in file names, and "com.facebook.flash" and "key" are the app_id and app_key the first
   * test reads back from the written batch.
   */
  private BatchingLogger newLogger(final boolean gateOpen) {
    return BatchingLogger.create(context,
        new LogGate() {
          @Override
          public boolean shouldLog() {
            return gateOpen;
          }
        },
        prefs, "test_app",
        new Supplier<String>() {
          @Override
          public String get() {
            return "client";
          }
        },
        "com.facebook.flash", "key", "session");
  }

  private File[] batchFiles() {
    File[] files = context.getFilesDir().listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.startsWith("mqtt_analytics.test_app.");
      }
    });
    // listFiles gives null when the directory cannot be listed; an empty array lets callers check
    // length without a null test.
    return files == null ? new File[0] : files;
  }

  /**
   * The logger works on its own thread: waits until a batch file is written and the batch has
   * been emptied after it.
   */
  private File[] awaitFlush(BatchingLogger logger) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 10000;
    File[] files = batchFiles();
    // Stops once a file exists and the in-memory batch is empty, or after ten seconds; on timeout
    // the current files are still returned, so the assertions fail instead of the test hanging.
    while ((files.length == 0 || !logger.batch.getEvents().isEmpty())
        && System.currentTimeMillis() < deadline) {
      Thread.sleep(20);
      files = batchFiles();
    }
    return files;
  }

  @Test
  public void fiftiethEventFlushesTheBatch() throws Exception {
    BatchingLogger logger = newLogger(true);
    for (int i = 0; i < 50; i++) {
      logger.log(new AnalyticsEvent("event_" + i, "mqtt"));
    }

    File[] files = awaitFlush(logger);
    // Exactly one file shows that all 50 events went into a single batch rather than two.
    assertEquals(1, files.length);
    JSONObject batch = new JSONObject(
        new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
    JSONArray data = batch.getJSONArray("data");
    assertEquals(50, data.length());
    // Checking the first and last names confirms that events keep the order they were logged in.
    assertEquals("event_0", data.getJSONObject(0).getString("name"));
    assertEquals("event_49", data.getJSONObject(49).getString("name"));
    assertEquals("42", data.getJSONObject(7).getJSONObject("extra").getString("pk"));
    assertEquals("key", batch.getString("app_key"));
    assertEquals("com.facebook.flash", batch.getString("app_id"));
    assertTrue("the flushed batch is emptied", logger.batch.getEvents().isEmpty());
  }

  @Test
  public void theDelayedFlushSendsTheBatchToTheBackend() throws Exception {
    BackendServer backend = BackendServer.start().useAsAppBackend();
    try {
      BatchingLogger logger = newLogger(true);
      logger.log(new AnalyticsEvent("connected", "mqtt"));
      // This one deadline covers both waits below, so the whole test is bounded by ten seconds of
      // real time.
      long deadline = System.currentTimeMillis() + 10000;
      // The event is kept on the logger's thread, which then sets the five-minute flush.
      while (!logger.handler.hasMessages(1) && System.currentTimeMillis() < deadline) {
        Thread.sleep(20);
      }
      // Five minutes on, the batch is written and sent, and the sent file is deleted.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
      while ((backend.getAnalyticsBatches().isEmpty() || batchFiles().length > 0)
          && System.currentTimeMillis() < deadline) {
        Thread.sleep(20);
      }
      assertEquals(1, backend.getAnalyticsBatches().size());
      // The test reads the "message" field of the received batch as the batch JSON text.
      Map<String, String> sent = backend.getAnalyticsBatches().get(0);
      assertEquals("connected",
          new JSONObject(sent.get("message")).getJSONArray("data").getJSONObject(0).getString("name"));
      assertEquals(0, batchFiles().length);
    } finally {
      backend.stop();
    }
  }
}
