/*
 * Holds byte counters for MQTT, OkHttp and GCM traffic, each split by direction and by five
 * network-type slots, plus the time collection started. writeTo and read share one binary layout:
 * a version long, then startTime, then the six arrays in allCounters order at five longs each.
 * That makes 32 longs, or 256 bytes, in all. The getters add up one array across all network
 * types.
 */
package com.facebook.liblite.network.stats;

import com.facebook.debug.log.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NetworkCounters {
  /**
   * Indexed by network type 0 to 4, the same codes NetworkTypes turns into names.
   */
  final long[] mqttSent = new long[5];
  final long[] mqttReceived = new long[5];
  final long[] okHttpSent = new long[5];
  final long[] okHttpReceived = new long[5];
  final long[] gcmSent = new long[5];
  final long[] gcmReceived = new long[5];
  /**
   * Fixes the order in which writeCounters and readCounters walk the arrays; changing it would
   * misread files already on disk.
   */
  private final transient long[][] allCounters = new long[][]{this.mqttSent, this.mqttReceived, this.okHttpSent, this.okHttpReceived, this.gcmSent, this.gcmReceived};
  private long startTime = System.currentTimeMillis();

  private NetworkCounters() {
  }

  void writeTo(DataOutputStream out) throws IOException {
    out.writeLong(3L);
    this.writeCounters(out);
  }

  public static NetworkCounters read(DataInputStream in) throws IOException {
    NetworkCounters counters = new NetworkCounters();
    long fileVersion = in.readLong();
    // A file of another version yields all-zero counters with startTime set to the current time,
    // rather than an error.
    if (fileVersion == 3L) {
      counters.readCounters(in);
    } else {
      Logger.info("MLite/NetworkStatistics", "Unknown network statistics file version: %d, ignoring", fileVersion);
    }

    return counters;
  }

  public static NetworkCounters createEmpty() {
    return new NetworkCounters();
  }

  public final long getMqttSent() {
    return sumOf(this.mqttSent);
  }

  public final long getMqttReceived() {
    return sumOf(this.mqttReceived);
  }

  public final long getOkHttpSent() {
    return sumOf(this.okHttpSent);
  }

  public final long getOkHttpReceived() {
    return sumOf(this.okHttpReceived);
  }

  private void writeCounters(DataOutputStream out) throws IOException {
    out.writeLong(this.startTime);
    long[][] counterArrays = this.allCounters;
    int arrayCount = counterArrays.length;

    for (int arrayIndex = 0; arrayIndex < arrayCount; ++arrayIndex) {
      long[] counters = counterArrays[arrayIndex];
      long[] values = counters;
      int valueCount = counters.length;

      for (int valueIndex = 0; valueIndex < valueCount; ++valueIndex) {
        long counter = values[valueIndex];
        out.writeLong(counter);
      }
    }

  }

  private void readCounters(DataInputStream in) throws IOException {
    this.startTime = in.readLong();
    long[][] counterArrays = this.allCounters;
    int arrayCount = counterArrays.length;

    for (int arrayIndex = 0; arrayIndex < arrayCount; ++arrayIndex) {
      long[] counters = counterArrays[arrayIndex];

      // A file cut short makes readLong throw EOFException, leaving the arrays read so far already
      // filled.
      for (int i = 0; i < counters.length; ++i) {
        counters[i] = in.readLong();
      }
    }

  }

  /**
   * Example: {10, 0, 20, 0, 5} sums to 35.
   */
  private static long sumOf(long[] counter) {
    long result = 0L;
    long[] values = counter;
    int valueCount = counter.length;
    for (int index = 0; index < valueCount; ++index) {
      long v = values[index];
      result += v;
    }
    return result;
  }
}
