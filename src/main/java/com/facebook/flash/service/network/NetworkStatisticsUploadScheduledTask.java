/*
 * Reports network traffic counters as an analytics event. run starts a map with the device id,
 * adds the change in the MQTT and HTTP sent and received counters since the previously saved
 * snapshot, and logs it. Each run saves a new snapshot under the same name, so the next run
 * measures from this one.
 */
package com.facebook.flash.service.network;

import com.facebook.debug.log.Logger;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.common.ClientInfo;
import com.facebook.flash.service.scheduler.task.ScheduledTask;
import com.facebook.liblite.network.stats.NetworkCounters;
import com.facebook.liblite.network.stats.NetworkStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Define task to upload network statistics by analytics tracker.
 */
public class NetworkStatisticsUploadScheduledTask implements ScheduledTask {

  private static final String TAG = NetworkStatistics.class.getSimpleName();

  private final NetworkStatistics snapshotStore;
  private final FlashEventLogger analyticsLogger;

  public NetworkStatisticsUploadScheduledTask(NetworkStatistics snapshotStore,
      FlashEventLogger analyticsLogger, byte unused) {
    this.snapshotStore = snapshotStore;
    this.analyticsLogger = analyticsLogger;
  }

  public NetworkStatisticsUploadScheduledTask(NetworkStatistics snapshotStore,
      FlashEventLogger analyticsLogger) {
    this.snapshotStore = snapshotStore;
    this.analyticsLogger = analyticsLogger;
  }

  @Override
  public final boolean canRun(int flags) {
    // Ignores flags, so the scheduler may run this task under any condition.
    return true;
  }

  @Override
  public final void run() {
    Map<String, String> flashNetworkData = new HashMap<>();
    flashNetworkData.put("device_id", ClientInfo.getClientId());
    // If recording stops early, the event is still logged, carrying only device_id.
    recordSnapshotDelta(flashNetworkData);

    analyticsLogger.logEvent(
        FlashEvents.flashNetworkStatistics,
        flashNetworkData);
  }

  /**
   * Store snapshot delta since last taken snapshot.
   *
   * @param params collection of parameters will be passed to analytic events.
   */
  private void recordSnapshotDelta(Map<String, String> params) {
    // The previous snapshot has to be read before saving, because saving under the same name
    // replaces it.
    NetworkCounters oldSnapshot = NetworkStatistics.loadSnapshot(
        "flash_network_statistics_snapshot");
    // On a first run there is no saved snapshot, so deltas are measured against empty counters.
    if (oldSnapshot == null) {
      oldSnapshot = NetworkCounters.createEmpty();
    }

    if (!snapshotStore.saveSnapshot("flash_network_statistics_snapshot")) {
      Logger.warn(TAG, "Failed to save snapshot %s", "flash_network_statistics_snapshot");
      // Without a saved snapshot there is nothing to diff against, so no counter keys are added.
      return;
    }

    // Reloads the just-saved snapshot by name, so the deltas use what was persisted.
    NetworkCounters counters = NetworkStatistics.loadSnapshot(
        "flash_network_statistics_snapshot");

    if (counters == null) {
      Logger.error(TAG, "data for the current snapshot %s is null", "flash_network_statistics_snapshot");
      return;
    }

    putDelta(params, "mqtt_sent", counters.getMqttSent(), oldSnapshot.getMqttSent());
    putDelta(params, "mqtt_recv", counters.getMqttReceived(), oldSnapshot.getMqttReceived());
    putDelta(params, "http_sent", counters.getOkHttpSent(), oldSnapshot.getOkHttpSent());
    putDelta(params, "http_recv", counters.getOkHttpReceived(), oldSnapshot.getOkHttpReceived());
  }

  private static final void putDelta(
      Map<String, String> map, String key, long newValue, long oldValue) {
    // Stored as a decimal string. For example, new 1500 and old 1200 gives "300". A counter lower
    // than the old snapshot yields a negative value.
    map.put(key, String.valueOf(newValue - oldValue));
  }
}
