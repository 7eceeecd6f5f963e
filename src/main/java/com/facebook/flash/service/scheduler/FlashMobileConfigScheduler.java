/*
 * Background service that refreshes the mobile config store about every four hours. schedule
 * registers an inexact repeating alarm only when no matching PendingIntent exists. It also starts
 * the service once straight away, because the first alarm fires only after a full interval. Each
 * delivered intent first has the injection registry fill in the store, then calls refresh on it.
 */
package com.facebook.flash.service.scheduler;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.facebook.flash.app.mobileconfig.MobileConfigManager;
import com.facebook.inject.InjectionRegistry;

@SuppressLint(value = {"BadMethodUse-android.app.PendingIntent.getService"})
public class FlashMobileConfigScheduler extends IntentService {
  // Set through setMobileConfigStore during injection; null until onHandleIntent injects it.
  private MobileConfigManager mobileConfigStore;

  static void setMobileConfigStore(FlashMobileConfigScheduler obj, MobileConfigManager store) {
    obj.mobileConfigStore = store;
  }

  public FlashMobileConfigScheduler() {
    super("flash_mobile_config_scheduler");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Must run before refresh, otherwise mobileConfigStore is still null.
    InjectionRegistry.injectMembers(FlashMobileConfigScheduler.class, this);
    mobileConfigStore.refresh();
  }

  // Synchronized with scheduleAlarm on the class, so concurrent callers cannot both pass the check
  // and register two alarms.
  public static synchronized void schedule(Context context) {
    // 536870912 is FLAG_NO_CREATE: only schedule when no pending intent exists yet
    if (createServiceIntent(context, 536870912) == null) {
      scheduleAlarm(context);
    }
  }

  private static synchronized void scheduleAlarm(Context context) {
    // Flag 0 creates or reuses the PendingIntent, so later schedule calls find it and skip.
    PendingIntent intent = createServiceIntent(context, 0);
    AlarmManager alarmManager = ((AlarmManager) context.getSystemService("alarm"));
    // 14400000 ms is 4 hours (4 × 3600 × 1000), used for both the first delay and the repeat
    // interval; ELAPSED_REALTIME does not wake the device.
    alarmManager.setInexactRepeating(
        AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 14400000L,
        14400000L, intent);

    // Triggers one refresh now instead of waiting four hours for the first alarm.
    context.startService(new Intent(context, FlashMobileConfigScheduler.class));
  }

  private static PendingIntent createServiceIntent(Context context, int flags) {
    return PendingIntent.getService(
        context, 0, new Intent(context, FlashMobileConfigScheduler.class), flags);
  }
}
