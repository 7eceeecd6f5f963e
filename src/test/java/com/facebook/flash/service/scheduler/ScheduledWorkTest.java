/*
 * Checks the alarms the application registered at start and runs the services those alarms would
 * start, against one BackendServer shared by the class. alarmFor finds a scheduled alarm by the
 * service class its saved intent targets. The first test fires the daily alarm's intent into
 * FlashScheduledTaskIntentService and polls the backend's request log for the asset manifest and
 * emoji requests. The second fires the mobile config alarm and checks that a changed server value
 * reaches MobileConfig.
 */
package com.facebook.flash.service.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.facebook.flash.Start;
import com.facebook.flash.app.FlashScheduledTaskIntentService;
import com.facebook.flash.backend.BackendServer;
import com.facebook.mobileconfig.MobileConfigParams;
import com.facebook.mobileconfig.core.MobileConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.util.List;

/**
 * The alarms the app registers at start, and the app's scheduled tasks running when the daily
 * one fires.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledWorkTest {

  private static BackendServer backend;

  @BeforeClass
  public static void startBackend() throws IOException {
    // Redirected before any test runs the scheduled services, so their requests reach this server
    // and appear in its log.
    backend = BackendServer.start().useAsAppBackend();
  }

  @AfterClass
  public static void stopBackend() {
    backend.stop();
  }

  /**
   * Returns the first scheduled alarm whose PendingIntent names the given service class, or null
   * when none does; alarms with implicit intents are passed over by the null component check.
   */
  private static ShadowAlarmManager.ScheduledAlarm alarmFor(final Class<?> service) {
    final AlarmManager alarms = (AlarmManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    for (final ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
      // Robolectric keeps the intent each PendingIntent was created with; its component is the
      // service the alarm starts.
      final Intent intent = shadowOf(alarm.operation).getSavedIntent();
      if (intent.getComponent() != null
          && service.getName().equals(intent.getComponent().getClassName())) {
        return alarm;
      }
    }
    // Returns null rather than throwing, so the caller's assertNotNull reports the failure.
    return null;
  }

  @Test
  public void theScheduledTasksRunWhenTheirAlarmFires() throws Exception {
    final Application app = RuntimeEnvironment.getApplication();
    // The asset download runs for a signed-in user only.
    Start.signIn(backend, "scheduler");

    // FlashApplication scheduled the daily tasks and the four-hourly mobile config refresh.
    final ShadowAlarmManager.ScheduledAlarm daily = alarmFor(FlashScheduledTaskIntentService.class);
    assertNotNull(daily);
    // interval is the repeat interval the alarm was set with, here one day in milliseconds.
    assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
    final ShadowAlarmManager.ScheduledAlarm config = alarmFor(FlashMobileConfigScheduler.class);
    assertNotNull(config);
    // Four hours in milliseconds.
    assertEquals(4 * AlarmManager.INTERVAL_HOUR, config.interval);

    // The alarm fires: the system starts the service with the alarm's intent.
    final Intent fired = shadowOf(daily.operation).getSavedIntent();
    final FlashScheduledTaskIntentService service =
        Robolectric.buildService(FlashScheduledTaskIntentService.class, fired).create().get();
    // onHandleIntent is called directly on the test thread; its requests are checked by polling
    // the log below rather than asserted right away.
    service.onHandleIntent(fired);

    // The asset download fetched the manifest, the data sync the emoji metadata.
    awaitRequest("GET /v1.2/asset_manifest");
    awaitRequest("GET /v1.2/flash_emojis");
  }

  @Test
  public void theMobileConfigRefreshKeepsTheBackendsValues() {
    // The test flips whatever value this boolean currently has, so it works from either starting
    // state.
    final long param = MobileConfigParams.flash_no_mask_config_should_hide_mask;
    final MobileConfig config = new MobileConfig();
    final boolean before = config.getBoolean(param);
    // The server is made to answer the opposite value; the finally block puts the local value back
    // so later tests see the starting value.
    backend.setMobileConfig(param, !before);
    try {
      final Intent fired =
          shadowOf(alarmFor(FlashMobileConfigScheduler.class).operation).getSavedIntent();
      final FlashMobileConfigScheduler service =
          Robolectric.buildService(FlashMobileConfigScheduler.class, fired).create().get();
      service.onHandleIntent(fired);

      // A MobileConfig created before the refresh now reads the server's value.
      assertEquals(!before, config.getBoolean(param));
    } finally {
      MobileConfig.setServerValue(param, before);
    }
  }

  private static void awaitRequest(final String request) throws InterruptedException {
    // Waits at most ten seconds, checking every 50 ms.
    final long deadline = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < deadline) {
      final List<String> log = backend.getRequestLog();
      if (log.contains(request)) {
        return;
      }
      Thread.sleep(50);
    }
    // The condition is a literal false, so this always fails, and the message includes the whole
    // log so a request sent to a wrong path is visible.
    assertTrue("The backend stand-in got no " + request + ": " + backend.getRequestLog(), false);
  }
}
