/*
 * Tracks each message from start through send to delivery in an insertion-ordered map. The map is
 * loaded lazily from shared preferences and rewritten there after every change, as Base64 Java
 * serialization. After each recording call, flushLatencies logs and removes delivered entries that
 * started before now, logs the oldest remaining entry if it is delivered, and saves the rest.
 * Entries not yet delivered stay in the map. All methods are synchronized on the instance, and
 * ensureLatencies runs before the map is used.
 */
package com.facebook.flash.analytics;

import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.analytics2.logger.EventBuilder;
import com.facebook.common.util.StringUtil;
import com.facebook.debug.log.Logger;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.KeyRegistry;
import com.facebook.flash.common.PrefKey;
import com.facebook.network.status.DeliveryStatus;
import com.google.common.base.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records send and delivery times of messages and logs them as latencies.
 */
@javax.inject.Singleton
public class MessageLatencyLogger {

  private static final String logTag = MessageLatencyLogger.class
      .getSimpleName();

  private static final PrefKey latenciesKey = (PrefKey) KeyRegistry.rootKey.extend(
          "message_latencies");

  private final AnalyticsLogger analyticsLogger;
  private final AccountManager userIdProvider;
  private final SharedPreferences preferences;

  /**
   * Keyed by the msgId passed to startLatency; stays null until ensureLatencies loads it.
   */
  private LinkedHashMap<String, MessageLatencyEntry> latencies = null;

  /** Use {@link MessageLatencyLoggerProvider} instead. */
  public MessageLatencyLogger(
      AnalyticsLogger analyticsLogger,
      AccountManager userIdProvider,
      SharedPreferences preferences) {
    this.analyticsLogger = analyticsLogger;
    this.userIdProvider = userIdProvider;
    this.preferences = preferences;
    Preconditions.checkState(true,
        "MAX_ENTRIES_TO_KEEP should always be larger than " +
            "NUM_ENTRIES_TO_SEND_IN_ONE_EVENT");
  }

  /** Same as the three-argument constructor; the byte argument is ignored. */
  public MessageLatencyLogger(
      AnalyticsLogger analyticsLogger,
      AccountManager userIdProvider,
      SharedPreferences preferences,
      byte marker) {
    // MessageLatencyLoggerProvider calls this variant.
    this.analyticsLogger = analyticsLogger;
    this.userIdProvider = userIdProvider;
    this.preferences = preferences;
    Preconditions.checkState(true,
        "MAX_ENTRIES_TO_KEEP should always be larger than " +
            "NUM_ENTRIES_TO_SEND_IN_ONE_EVENT");
  }

  /**
   * Creates an entry only for an unseen msgId, so a repeated start keeps the first start time.
   * valid records whether the network was connected when tracking began.
   */
  public final synchronized void startLatency(
      String txnId, String msgId, DeliveryStatus deliveryStatus) {
    if (ensureLatencies() && !latencies.containsKey(msgId)) {
      MessageLatencyEntry entry = new MessageLatencyEntry(txnId, msgId,
              System.currentTimeMillis());
      entry.valid = deliveryStatus.isConnected();
      latencies.put(msgId, entry);
      flushLatencies();
    }
  }

  /**
   * Looks the entry up by the given id. Only the first call, made while sendEndMillis is still
   * unset, takes effect and stamps both send times with the current time; a missing entry is
   * ignored.
   */
  public final synchronized void markSent(String txnId, DeliveryStatus deliveryStatus) {
    if (ensureLatencies()) {
      MessageLatencyEntry entry = latencies.get(txnId);
      if (entry != null && entry.sendEndMillis == -1L) {
        entry.sendStartMillis = System.currentTimeMillis();
        entry.sendEndMillis = System.currentTimeMillis();
        updateLatencyFlags(entry, deliveryStatus);
        flushLatencies();
      }
    }
  }

  /**
   * Sets the delivery time only once; a delivered entry becomes eligible for logging in the flush
   * that follows.
   */
  public final synchronized void markDelivered(String txnId, DeliveryStatus deliveryStatus) {
    if (ensureLatencies()) {
      MessageLatencyEntry entry = latencies.get(txnId);
      if (entry != null && entry.deliveryMillis == -1L) {
        entry.deliveryMillis = System.currentTimeMillis();
        // beware that both markSent and this one has state chance with deliveryStatus.
        updateLatencyFlags(entry, deliveryStatus);
        flushLatencies();
      }
    }
  }


  /**
   * Examines only the first entry in insertion order. If it has a delivery time, it is appended
   * and removed; otherwise it stays and an empty string is returned.
   */
  private synchronized String serializeOneLatency() {
    Iterator<Map.Entry<String, MessageLatencyEntry>> iterator = latencies
            .entrySet()
            .iterator();
    StringBuilder sb = new StringBuilder();
    // looks at no more than the oldest entry
    for (int i = 0; i <= 0 && iterator.hasNext(); i++) {
      final MessageLatencyEntry entry = iterator.next().getValue();
      if (appendLatency(entry, sb)) {
        iterator.remove();
      }
    }
    return sb.toString();
  }

  /**
   * Saves all latency entries.
   */
  private synchronized void saveLatencies() {
    // Stores with commit, which writes synchronously and blocks the calling thread while this
    // object's lock is held.
    if (latencies == null) {
      return;
    }
    try {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      ObjectOutputStream objectOutputStream = new ObjectOutputStream(
          outputStream);
      objectOutputStream.writeObject(latencies);
      objectOutputStream.flush();
      byte[] serialBytes = outputStream.toByteArray();
      String serialString = new String(Base64.encode(
                      serialBytes, 0));
      objectOutputStream.close();
      preferences.edit()
          .putString(latenciesKey.getKey(), serialString)
          .commit();
    } catch (IOException e) {
      Logger.warn(logTag, "Latencies serialization failed", e);
      // Removing the key makes the next load start empty instead of from an older snapshot.
      preferences.edit().remove(latenciesKey.getKey()).commit();
    }
  }

  /**
   * Loads all latency entries.
   */
  private synchronized LinkedHashMap<String, MessageLatencyEntry> loadLatencies() {
    // Never returns null: a missing key gives an empty map, and any decode or deserialization
    // failure gives one too after clearing the key.
    LinkedHashMap<String, MessageLatencyEntry> map;
    String base64String = preferences.getString(latenciesKey.getKey(), null);
    if (base64String == null) {
      map = new LinkedHashMap<>();
    } else {
      try {
        @SuppressWarnings("unchecked")
        byte[] data = android.util.Base64.decode(base64String, Base64.DEFAULT);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        ObjectInputStream objectInputStream = new ObjectInputStream(
            inputStream);
        //noinspection unchecked
        map = (LinkedHashMap<String, MessageLatencyEntry>) objectInputStream
            .readObject();
      } catch (Exception czByteEx) {
        Logger.warn(logTag, "Bad latencies deserialization", czByteEx);
        // entries are dropped.
        preferences.edit().remove(latenciesKey.getKey()).commit();
        map = new LinkedHashMap<>();
      }
    }
    return map;
  }

  /**
   * valid only ever goes from true to false: when the network is disconnected, or when the
   * connection changed after the entry started. Example: an entry started at 5000 with a last
   * change at 6000 becomes invalid.
   */
  private synchronized void updateLatencyFlags(MessageLatencyEntry entry, DeliveryStatus status) {
    if (!status.isConnected()) {
      entry.valid = false;
    } else if (status.getLastChangeMillis() > entry.startMillis) {
      entry.valid = false;
    }
  }

  /**
   * Drops expired entries, logs one delivered entry and saves the rest.
   */
  private synchronized void flushLatencies() {
    // Expired entries are handled first, so the oldest-entry check below sees only what remains.
    dropExpiredLatencies();

    int numEntries = latencies.size();
    // An empty map is still saved, which overwrites any previously stored entries.
    if (numEntries <= 0) {
      saveLatencies();
    } else {
      logLatencies(serializeOneLatency());
      saveLatencies();
    }
  }

  /**
   * Logs latency entries.
   */
  private synchronized void logLatencies(final String latencyStr) {
    // Empty strings are skipped, so a flush with nothing delivered sends no event. Entries already
    // removed are lost if the event is not sampled.
    if (!StringUtil.isNullOrEmpty(latencyStr)) {
      EventBuilder audit = analyticsLogger
          .acquireEvent(FlashEvents.flashMsgLatencies);
      if (audit.isSampled()) {
        audit.addParameter("userid", userIdProvider.getUserId());
        audit.addParameter("tag", "latency");
        audit.addParameter("latencies", latencyStr);
        audit.log();
      }
    }
  }

  /**
   * Uses one captured current time for the whole walk. Example: A delivered, B not, C delivered,
   * all started before now. A and C are removed and logged together as "A;C" in one event, and B
   * stays. The walk stops at the first entry whose start is not before now.
   */
  private synchronized void dropExpiredLatencies() {
    if (!latencies.isEmpty()) {
      Iterator<Map.Entry<String, MessageLatencyEntry>> iterator = latencies
              .entrySet()
              .iterator();
      // Calling next() here cannot fail because the isEmpty check above guarantees at least one
      // element.
      Map.Entry<String, MessageLatencyEntry> entry0 = iterator.next();
      MessageLatencyEntry firstEntry = entry0.getValue();

      long nowMillis = System.currentTimeMillis();
      boolean anyExpired = firstEntry.startMillis <= nowMillis - 0;

      if (anyExpired) {
        StringBuilder sb = new StringBuilder();
        // walks the old entries in order; only delivered ones are logged and removed
        while (firstEntry.startMillis < nowMillis - 0) {
          if (appendLatency(firstEntry, sb)) {
            iterator.remove();
          }
          if (!iterator.hasNext()) {
            break;
          }
          entry0 = iterator.next();
          firstEntry = entry0.getValue();
        }
        logLatencies(sb.toString());
      }
    }
  }

  /**
   * loadLatencies never returns null, so this returns true, and the map is read from preferences
   * at most once.
   */
  private synchronized boolean ensureLatencies() {
    if (latencies == null) {
      latencies = loadLatencies();
    }

    return latencies != null;
  }

  /**
   * Appends only delivered entries, separating them with ';', and reports whether the builder
   * grew; callers use that result to decide removal. Example: an empty builder and two delivered
   * entries give "id=m1,...;id=m2,...".
   */
  private synchronized boolean appendLatency(MessageLatencyEntry entry, StringBuilder sb) {
    int sizeBefore = sb.length();
    if (entry.deliveryMillis != -1L) {
      if (sb.length() > 0) {
        sb.append(';');
      }
      sb.append(entry.toString());
    }
    return sb.length() > sizeBefore;
  }
}
