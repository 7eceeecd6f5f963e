/*
 * Background service that runs a shared set of registered tasks about once a day. setTasks stores
 * the tasks in a static field. schedule registers an inexact repeating 24-hour alarm only when no
 * matching PendingIntent exists, and also starts the service once at once. On each intent the
 * connection state is read once, and every task whose canRun accepts it is run in array order.
 */
package com.facebook.flash.service.scheduler;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.facebook.flash.common.ExceptionUtils;
import com.facebook.flash.service.scheduler.task.ScheduledTask;

@SuppressLint(value = {"BadMethodUse-android.app.PendingIntent.getService"})
public class FlashScheduler extends IntentService {

  // Static, so every service instance sees whatever setTasks last stored; null until then.
  private static ScheduledTask[] tasks;

  public FlashScheduler() {
    super("flash_scheduler");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // With nothing registered the pass ends here, before the connection state is queried.
    if (tasks == null || tasks.length == 0) {
      return;
    }

    // Read once, so every task in this pass is judged against the same state.
    int connectionState = ExceptionUtils.getConnectionState(this);
    for (ScheduledTask task : tasks) {
      if (task.canRun(connectionState)) {
        task.run();
      }
    }
  }

  public static void setTasks(ScheduledTask... tasks) {
    // Replaces any earlier set; the varargs array passed in is stored as is.
    FlashScheduler.tasks = tasks;
  }

  public static synchronized void schedule(Context context) {
    // 536870912 is FLAG_NO_CREATE: only schedule when no pending intent exists yet
    if (createServiceIntent(context, 536870912) == null) {
      scheduleAlarm(context);
    }
  }

  private static synchronized void scheduleAlarm(Context context) {
    // Flag 0 creates or reuses the PendingIntent, so the next schedule call finds it and does
    // nothing.
    PendingIntent intent = createServiceIntent(context, 0);
    AlarmManager alarmManager = ((AlarmManager) context.getSystemService("alarm"));
    // 86400000 ms is 24 hours (24 × 3600 × 1000), used for both the first delay and the repeat
    // interval.
    alarmManager.setInexactRepeating(
        AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 86400000L,
        86400000L, intent);

    // Runs the tasks once now, since the alarm first fires a full day later.
    context.startService(new Intent(context, FlashScheduler.class));
  }

  private static PendingIntent createServiceIntent(Context context, int flags) {
    return PendingIntent.getService(
        context, 0, new Intent(context, FlashScheduler.class), flags);
  }
}
