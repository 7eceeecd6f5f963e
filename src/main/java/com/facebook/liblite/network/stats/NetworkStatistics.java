/*
 * Counts bytes sent and received per traffic category and network type in one NetworkCounters,
 * stored in the file network_statistics in the app files directory. The constructor starts a
 * background HandlerThread and loads any earlier counts, so totals carry across sessions. Each
 * addBytes call pushes a save on that thread ten seconds later, so a burst of traffic leads to one
 * write after it stops. Named snapshots can be written to other files and read back on their own,
 * and toString renders the counters as HTML.
 */
package com.facebook.liblite.network.stats;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.facebook.common.stringformat.StringFormatUtil;
import com.facebook.base.app.AppContext;
import com.facebook.liblite.network.type.NetworkTypes;
import com.facebook.liblite.io.util.IoUtils;
import com.facebook.debug.log.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Keeps track of how much application traffic is transferred over using each interface. Statistics
 * are kept over several sessions.
 */
public class NetworkStatistics {
  /**
   * Runs on the network-statistics thread; only saveRunnable is posted to it.
   */
  private final Handler handler;
  final File statsFile;
  private final NetworkCounters stats;
  /**
   * One shared instance, so removeCallbacks in scheduleSave can cancel a save that is still
   * pending.
   */
  private final Runnable saveRunnable = new Runnable() {
    @Override
    public final void run() {
      saveToFile(NetworkStatistics.this.statsFile);
    }
  };

  public NetworkStatistics(Executor executor) {
    HandlerThread workerThread = new HandlerThread("network-statistics",
        Process.THREAD_PRIORITY_BACKGROUND);

    workerThread.start();
    this.handler = new Handler(workerThread.getLooper());
    this.statsFile = getSnapshotFile("network_statistics");
    this.stats = loadStats();
  }

  /**
   * Categories 1, 2 and 3 select MQTT, OkHttp and GCM; direction 2 is sent and 1 is received. For
   * example, (500, 2, 2, 1) adds 500 to mqttSent[2]. networkType must be 0 to 4 or the array index
   * fails, and any other category or direction throws IllegalArgumentException.
   */
  public final synchronized void addBytes(int bytesRead, int networkType,
      int direction, int category) {
    if (category == 1 && direction == 2) {
      this.stats.mqttSent[networkType] += (long) bytesRead;
    } else if (category == 1 && direction == 1) {
      this.stats.mqttReceived[networkType] += (long) bytesRead;
    } else if (category == 2 && direction == 2) {
      this.stats.okHttpSent[networkType] += (long) bytesRead;
    } else if (category == 2 && direction == 1) {
      this.stats.okHttpReceived[networkType] += (long) bytesRead;
    } else if (category == 3 && direction == 2) {
      this.stats.gcmSent[networkType] += (long) bytesRead;
    } else if (category == 3 && direction == 1) {
      this.stats.gcmReceived[networkType] += (long) bytesRead;
    } else {
      throw new IllegalArgumentException("Unexpected arguments, direction: " + "" + direction + " category: " + category);
    }

    scheduleSave();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Slot 1 is skipped; each of the other four network types gets a bold heading, then sent and
    // received pairs for each category.
    for (int i = 0; i < 5; ++i) {
      if (i != 1) {
        sb.append("<b>");
        sb.append(NetworkTypes.getNetworkTypeName(i));
        sb.append("</b> (sent, received)<br>");
        sb.append(StringFormatUtil.formatStrLocaleSafe("Mqtt - %s - %s<br>OKHTTP - %s - %s<br>GCM - %s - %s<br>",
            new Object[]{StringFormatUtil.formatBytes(this.stats.mqttSent[i])
                , StringFormatUtil.formatBytes(this.stats.mqttReceived[i])
                , StringFormatUtil.formatBytes(this.stats.okHttpSent[i])
                , StringFormatUtil.formatBytes(this.stats.okHttpReceived[i])
                , StringFormatUtil.formatBytes(this.stats.gcmSent[i])
                , StringFormatUtil.formatBytes(this.stats.gcmReceived[i])}));
      }
    }

    return sb.toString();
  }

  public final boolean saveSnapshot(String prefix) {
    // The live statistics file name is refused so a snapshot cannot overwrite it.
    if ("network_statistics".equals(prefix)) {
      Logger.warn("MLite/NetworkStatistics", "save-snapshot cannot be called with snapshot name: %s", prefix);
      return false;
    } else {
      return this.saveToFile(getSnapshotFile(prefix));
    }
  }

  /**
   * Returns null when the file is missing or reading fails; a file with an unknown version still
   * returns zeroed counters.
   */
  public static NetworkCounters loadSnapshot(String prefix) {
    File file = getSnapshotFile(prefix);
    if (file.exists()) {
      DataInputStream in = null;

      NetworkCounters loadedStats;
      try {
        in = new DataInputStream(new FileInputStream(file));
        loadedStats = NetworkCounters.read(in);
      } catch (IOException e) {
        Logger.error("MLite/NetworkStatistics", e, "Failed to read data for the snapshot: %s", prefix);
        loadedStats = null;
      } finally {
        IoUtils.closeQuietly(in);
      }

      return loadedStats;
    } else {
      Logger.info("MLite/NetworkStatistics", "get-snapshot/file %s does not exist", file);
      return null;
    }
  }

  private static File getSnapshotFile(String fileName) {
    return new File(AppContext.get()
        .getFilesDir(), fileName);
  }

  /**
   * Synchronized with addBytes, so the counters do not change while being written; returns false
   * if opening or writing fails.
   */
  private synchronized boolean saveToFile(File file) {
    DataOutputStream dataStream = null;
    boolean result = false;
    try {
      dataStream = new DataOutputStream(new FileOutputStream(file));
      this.stats.writeTo(dataStream);
      // Closing before result is set means a failure while flushing on close counts as a failed
      // save; closeQuietly covers the error path.
      dataStream.close();
      result = true;
    } catch (IOException e) {
      Logger.error("MLite/NetworkStatistics", e, "Error writing statistics to %s", new Object[]{file.getAbsolutePath()});
    } finally {
      IoUtils.closeQuietly(dataStream);
    }

    return result;
  }

  /**
   * Falls back to empty counters when the file is absent or unreadable, so the constructor always
   * gets a non-null object.
   */
  private NetworkCounters loadStats() {
    NetworkCounters loadedStats = null;

    if (this.statsFile.exists()) {
      DataInputStream dataInputStream = null;
      try {
        dataInputStream = new DataInputStream(new FileInputStream(this.statsFile));
        loadedStats = NetworkCounters.read(dataInputStream);
      } catch (IOException e) {
        Logger.error("MLite/NetworkStatistics", e, "Failed to initialize network statistics from %s", statsFile.getAbsolutePath());
        loadedStats = NetworkCounters.createEmpty();
      } finally {
        IoUtils.closeQuietly(dataInputStream);
      }
    } else {
      this.statsFile.getAbsolutePath();
      loadedStats = NetworkCounters.createEmpty();
    }

    return loadedStats;
  }

  private void scheduleSave() {
    // Removing first makes repeated calls within ten seconds collapse into one save, 10000 ms
    // after the last call.
    this.handler.removeCallbacks(this.saveRunnable);
    this.handler.postDelayed(this.saveRunnable, 10000L);
  }
}
