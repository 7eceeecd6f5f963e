/*
 * Tracks per-id transfer latencies in a LinkedHashMap, stored in SharedPreferences as Base64 of a
 * Java-serialized map. Public calls are synchronized on the store. Each call loads the map on
 * first use, changes one entry, and then persists. Persisting first logs and drops finished
 * entries older than the age cutoff, then writes the whole map back. addEntry creates an entry,
 * markEnded stamps downloadStartTime, and finishDownload or finishUpload stamp the end time with
 * status 0 or 1.
 */
package com.facebook.flash.analytics;

import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.analytics2.logger.AnalyticsLogger;
import com.facebook.analytics2.logger.EventBuilder;
import com.facebook.common.util.StringUtil;
import com.facebook.flash.common.AccountManager;
import com.facebook.flash.common.MediaChannel;
import com.facebook.flash.common.KeyRegistry;
import com.facebook.flash.common.PrefKey;
import com.facebook.debug.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class LatencyStore {

  private static final String TAG = LatencyStore.class.getSimpleName();

  /**
   * Preference key for the stored map; every load and save in this class uses it.
   */
  private static final PrefKey downloadLatencyKey = (PrefKey) KeyRegistry.root.extend("download_media_latencies");
  private static final PrefKey uploadLatencyKey = (PrefKey) KeyRegistry.root.extend("upload_media_latencies");
  /**
   * Null until ensureLoaded reads it. Entries are kept in the order of addEntry calls, and
   * flushExpired walks them oldest first.
   */
  private LinkedHashMap<String, LatencyEntry> latencies;
  private final AnalyticsLogger eventLogger;
  private final AccountManager userProvider;
  private final SharedPreferences preferences;

  public LatencyStore(AnalyticsLogger eventLogger, AccountManager userProvider, SharedPreferences preferences) {
    this.eventLogger = eventLogger;
    this.userProvider = userProvider;
    this.preferences = preferences;
  }

  public final synchronized void addEntry(String id, MediaChannel channel, int priority, String mediaId) {
    // An id already present is left untouched, so repeated adds keep the first creation time.
    if (ensureLoaded() && !latencies.containsKey(id)) {
      LatencyEntry entry = new LatencyEntry(id, channel, priority, System.currentTimeMillis(), mediaId);
      latencies.put(id, entry);
      persistLatencies();
    }
  }

  public final synchronized void markEnded(String id) {
    if (ensureLoaded()) {
      LatencyEntry entry = latencies.get(id);
      if (entry != null && entry.downloadStartTime == -1) {
        entry.downloadStartTime = System.currentTimeMillis();
        persistLatencies();
      }
    }
  }

  public final synchronized void finishDownload(String id) {
    finishEntry(id, 0);
  }

  public final synchronized void finishUpload(String id) {
    finishEntry(id, 1);
  }

  private void finishEntry(String id, int status) {
    if (ensureLoaded()) {
      LatencyEntry entry = latencies.get(id);
      // Only the first finish counts; a later finishDownload or finishUpload for the same id
      // changes nothing.
      if (entry != null && entry.downloadEndTime == -1) {
        entry.downloadEndTime = System.currentTimeMillis();
        entry.status = status;
        persistLatencies();
      }
    }
  }

  private synchronized void persistLatencies() {
    flushExpired("download_latency", latencies);
    saveLatencies(downloadLatencyKey, latencies);
  }

  private synchronized boolean ensureLoaded() {
    if (latencies == null) {
      latencies = loadLatencies(downloadLatencyKey);
    }
    return latencies != null;
  }

  private synchronized void saveLatencies(PrefKey prefKey, Map<String, ? extends LatencyRecord> saving) {
    if (saving != null) {
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(saving);
        oos.flush();
        byte[] bytes = baos.toByteArray();
        String s = new String(Base64.encode(bytes, 0));
        oos.close();
        // commit writes synchronously, and the whole map is rewritten on each save.
        preferences.edit().putString(prefKey.getKey(), s).commit();
      } catch (IOException e) {
        Logger.warn(TAG, "Latencies serialization failed", e);
        // On failure the stored value is removed, so the next load starts from an empty map, while
        // the in-memory map is kept.
        preferences.edit().remove(prefKey.getKey()).commit();
      }
    }
  }

  private synchronized <T extends LatencyRecord> LinkedHashMap<String, T> loadLatencies(PrefKey prefKey) {
    final String s = preferences.getString(prefKey.getKey(), null);
    if (s == null) {
      return new LinkedHashMap<String, T>();
    }
    try {
      byte[] bytes = Base64.decode(s, 0);
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      ObjectInputStream ois = new ObjectInputStream(bais);
      //noinspection unchecked
      return (LinkedHashMap<String, T>) ois.readObject();
    } catch (Exception e) {
      // Any failure, including data written with an incompatible LatencyEntry class layout,
      // deletes the key and starts empty, so bad data is read at most once.
      Logger.warn(TAG, "Bad latencies deserialization", e);
      preferences.edit().remove(prefKey.getKey()).commit();
      return new LinkedHashMap<String, T>();
    }
  }

  private synchronized void logLatencies(String tag, String serialized) {
    // An empty string is skipped, so a flush that appended nothing logs no event.
    if (!StringUtil.isNullOrEmpty(serialized)) {
      final EventBuilder e = eventLogger.acquireEvent(FlashEvents.flashMediaLatencies);
      if (e.isSampled()) {
        e.addParameter("userid", userProvider.getUserId());
        e.addParameter("tag", tag);
        e.addParameter("latencies", serialized);
        e.log();
      }
    }
  }

  /**
   * Age cutoff in milliseconds; at zero, any entry created before the current millisecond counts
   * as expired.
   */
  private static final long MAXIMUM_LATENCY_AGE = 0L;

  private synchronized void flushExpired(String prefix, Map<String, ? extends LatencyRecord> entries) {
    if (entries.isEmpty()) {
      return;
    }
    Iterator<? extends Map.Entry<String, ? extends LatencyRecord>> iterator = entries.entrySet().iterator();
    LatencyRecord minimal = iterator.next().getValue();
    final long now = System.currentTimeMillis();
    // If the first, oldest entry is newer than the cutoff, the walk is skipped.
    if (minimal.getTimestamp() > now - MAXIMUM_LATENCY_AGE) {
      return;
    }
    StringBuilder b = new StringBuilder();
    // Walks from the oldest entry until one is not past the cutoff. With now at 1000 and entries
    // at 900 (finished), 950 (unfinished) and 1000: 900 is appended and removed, 950 is kept and
    // not logged, and 1000 stops the loop.
    while (minimal.getTimestamp() < now - MAXIMUM_LATENCY_AGE) {
      if (appendLatency(minimal, b)) {
        iterator.remove();
      }
      if (!iterator.hasNext()) {
        break;
      }
      minimal = iterator.next().getValue();
    }
    logLatencies(prefix, b.toString());
  }

  /**
   * Only succeeded records are logged; the others return false and stay in the map for a later
   * flush.
   */
  private synchronized boolean appendLatency(LatencyRecord e, StringBuilder b) {
    if (!e.isSucceeded()) {
      return false;
    }
    if (b.length() > 0) {
      b.append(';');
    }
    b.append(e.toString());
    return true;
  }
}
