package com.facebook.flash.app;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.facebook.flash.analytics.ScheduledTaskAdapter;
import com.facebook.flash.app.update.UpdateJob;
import com.facebook.flash.service.network.AssetDownloadScheduledTask;
import com.facebook.flash.service.network.NetworkStatisticsUploadScheduledTask;
import com.facebook.flash.service.scheduler.FlashScheduler;
import com.facebook.inject.InjectionRegistry;

/**
 * The app's FlashScheduler: the service its daily alarm starts. It is filled with the app's
 * scheduled tasks by FlashScheduledTaskIntentServiceInjector and hands them to
 * FlashScheduler.setTasks when it is created, so the inherited onHandleIntent runs them (each
 * one whose canRun accepts the connection state of the pass).
 */
@SuppressLint(value = {"BadMethodUse-android.app.PendingIntent.getService"})
public class FlashScheduledTaskIntentService extends FlashScheduler {

  private AssetDownloadScheduledTask assetDownloadTask;
  private ScheduledTaskAdapter deviceInfoTask;
  private NetworkStatisticsUploadScheduledTask networkStatisticsTask;
  private DataSyncTask dataSyncTask;
  private OmnistoreSyncTask omnistoreSyncTask;
  private UpdateJob updateJob;

  /**
   * Called by FlashScheduledTaskIntentServiceInjector; the arguments come in the order it passes
   * them.
   */
  static void injectFields(
      final FlashScheduledTaskIntentService service,
      final AssetDownloadScheduledTask assetDownloadTask,
      final ScheduledTaskAdapter deviceInfoTask,
      final NetworkStatisticsUploadScheduledTask networkStatisticsTask,
      final DataSyncTask dataSyncTask,
      final OmnistoreSyncTask omnistoreSyncTask,
      final UpdateJob updateJob) {
    service.assetDownloadTask = assetDownloadTask;
    service.deviceInfoTask = deviceInfoTask;
    service.networkStatisticsTask = networkStatisticsTask;
    service.dataSyncTask = dataSyncTask;
    service.omnistoreSyncTask = omnistoreSyncTask;
    service.updateJob = updateJob;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    InjectionRegistry.inject(FlashScheduledTaskIntentService.class, this);
    FlashScheduler.setTasks(
        assetDownloadTask,
        deviceInfoTask,
        networkStatisticsTask,
        dataSyncTask,
        omnistoreSyncTask,
        updateJob);
  }

  /**
   * Registers the daily alarm that starts this service, unless it is registered already, and
   * starts one run now, as FlashScheduler.schedule does for itself.
   */
  public static synchronized void schedule(Context context) {
    // FLAG_NO_CREATE: only schedule when no pending intent exists yet.
    if (createServiceIntent(context, PendingIntent.FLAG_NO_CREATE) == null) {
      PendingIntent intent = createServiceIntent(context, 0);
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      alarmManager.setInexactRepeating(
          AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY,
          AlarmManager.INTERVAL_DAY, intent);
      context.startService(new Intent(context, FlashScheduledTaskIntentService.class));
    }
  }

  private static PendingIntent createServiceIntent(Context context, int flags) {
    return PendingIntent.getService(
        context, 0, new Intent(context, FlashScheduledTaskIntentService.class), flags);
  }
}
