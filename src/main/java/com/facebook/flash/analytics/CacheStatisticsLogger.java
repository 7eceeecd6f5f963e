/*
 * Keeps two kinds of media analytics in shared preferences and reports them through
 * AnalyticsLogger. Cache hits and misses go into a lazily loaded CacheCounters that is saved after
 * every change, and is reported and zeroed once its total reaches 100. Downloads and uploads each
 * get a ReliabilityEntry in an insertion-ordered map keyed by id. Every start, retry or status
 * change reruns a walk that logs and removes finished or surplus entries, then Java-serializes the
 * remaining map to Base64 in preferences. Every method is synchronized on the instance, and each
 * ensure method runs before its map or counters are used.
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
import com.facebook.flash.common.MediaType;
import com.facebook.flash.common.PrefKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logs counts of cache hits and cache misses once their total reaches a
 * threshold, and logs download and upload reliabilities of media.
 */
@javax.inject.Singleton
public class CacheStatisticsLogger {

  private static final String logTag = CacheStatisticsLogger.class
      .getSimpleName();

  /**
   * Package-private because CacheCounters derives its hit and miss keys from it.
   */
  static final PrefKey cacheStatisticsKey = (PrefKey) KeyRegistry.rootKey.extend(
          "cache_statistics");

  /**
   * Holds the Base64 Java-serialized download map; the key is removed whenever saving or loading
   * that map fails.
   */
  private static final PrefKey downloadReliabilityKey = (PrefKey) KeyRegistry.rootKey.extend(
          "download_media_reliabilities");

  private static final PrefKey uploadReliabilityKey = (PrefKey) KeyRegistry.rootKey.extend("upload_media_reliabilities");

  private final AnalyticsLogger analyticsLogger;
  private final AccountManager userIdProvider;
  private final SharedPreferences preferences;

  /**
   * Loaded lazily by ensureCacheCounters, so it stays null until the first hit or miss.
   */
  private CacheCounters cacheCounters;

  /* Media reliabilities start here */

  private LinkedHashMap<String, DownloadReliabilityEntry> downloadReliabilities;

  /**
   * Both maps stay null until their ensure method loads them. LinkedHashMap keeps insertion order,
   * which the expiry walk in serializeExpiredReliabilities relies on to visit entries in the order
   * they were started.
   */
  private LinkedHashMap<String, UploadReliabilityEntry> uploadReliabilities;

  /** Same as the three-argument constructor; the byte argument is ignored. */
  public CacheStatisticsLogger(
      AnalyticsLogger analyticsLogger,
      AccountManager userIdProvider,
      SharedPreferences preferences,
      byte marker) {
    // CacheStatisticsLoggerProvider calls this variant.
    this.analyticsLogger = analyticsLogger;
    this.userIdProvider = userIdProvider;
    this.preferences = preferences;
  }

  /** Use {@link CacheStatisticsLoggerProvider} instead. */
  public CacheStatisticsLogger(
      AnalyticsLogger analyticsLogger,
      AccountManager userIdProvider,
      SharedPreferences preferences) {
    this.analyticsLogger = analyticsLogger;
    this.userIdProvider = userIdProvider;
    this.preferences = preferences;
  }

  /**
   * The steps run in a fixed order: count the hit, let sendCacheStatistics report and zero the
   * counters, then save. This way preferences hold the values left after any report.
   * ensureCacheCounters always returns true because it creates the counters when they are absent.
   */
  public final synchronized void onCacheHit() {
    if (ensureCacheCounters()) {
      cacheCounters.recordHit();
      sendCacheStatistics();
      saveCacheCounters();
    }
  }

  /**
   * Same sequence as onCacheHit, applied to a miss.
   */
  public final synchronized void onCacheMiss() {
    if (ensureCacheCounters()) {
      cacheCounters.recordMiss();
      sendCacheStatistics();
      saveCacheCounters();
    }
  }

  /**
   * Reports only once hits plus misses reach 100. Example: stored hc=60 and mc=39, then one more
   * hit gives 61+39=100, so the string id=<client>,hc=61,mc=39 is built and the counters are
   * zeroed. The reset happens before the sampling check, so the counts are discarded even when the
   * event is not sampled.
   */
  private void sendCacheStatistics() {
    if (cacheCounters.getTotalCount() >= 100) {
      final StringBuilder sb = new StringBuilder();
      appendEntry(cacheCounters, sb);
      final String serializedStats = sb.toString();
      cacheCounters.reset();
      EventBuilder analyticsEvent = analyticsLogger
          .acquireEvent(FlashEvents.flashMediaCacheStatistics);
      if (analyticsEvent.isSampled()) {
        analyticsEvent.addParameter("userid", userIdProvider.getUserId());
        analyticsEvent.addParameter("tag", "cache_statistics");
        analyticsEvent.addParameter("cache_statistics", serializedStats);
        analyticsEvent.log();
      }
    }
  }

  /**
   * Writes both counts in one editor with apply, which updates preferences in memory at once and
   * writes to disk asynchronously.
   */
  private synchronized void saveCacheCounters() {
    if (ensureCacheCounters()) {
      preferences.edit()
          .putInt(CacheCounters.hitCountKey.getKey(), cacheCounters.hitCount)
          .putInt(CacheCounters.missCountKey.getKey(), cacheCounters.missCount)
          .apply();
    }
  }

  /**
   * Reads the counts only on first use, defaulting each to 0 when its key is absent. After that
   * the in-memory counters are the source of truth, and preferences are only written, never
   * reread.
   */
  private synchronized boolean ensureCacheCounters() {
    if (cacheCounters == null) {
      int hitCount = preferences.getInt(CacheCounters.hitCountKey.getKey(), 0);
      int missCount = preferences.getInt(CacheCounters.missCountKey.getKey(), 0);
      cacheCounters = new CacheCounters(hitCount, missCount);
    }
    return cacheCounters != null;
  }

  /**
   * Registers a download under id, with the current time as its start. A duplicate id is ignored,
   * so the first start time is kept. The save that follows also runs the expiry walk, which may
   * log other entries.
   */
  public final synchronized void startDownloadReliability(String id, MediaChannel contentName) {
    if (ensureDownloadReliabilities() && !downloadReliabilities.containsKey(id)) {
      DownloadReliabilityEntry entry = new DownloadReliabilityEntry(
              id, contentName, System.currentTimeMillis());
      downloadReliabilities.put(id, entry);
      saveDownloadReliabilities();
    }
  }

  /**
   * The first retry only moves status from -1 to 1; each later retry adds one to retryCount.
   * Example: three calls on a new entry leave status 1 and retryCount 2. The lookup also refreshes
   * retryTime, and unknown ids are ignored.
   */
  public final synchronized void recordDownloadRetry(String id) {
    DownloadReliabilityEntry entry = findDownloadReliability(id);
    if (entry != null) {
      if (entry.status == -1) {
        entry.status = 1;
      } else {
        entry.retryCount += 1;
      }
      saveDownloadReliabilities();
    }
  }

  /**
   * Status 2 means cancelled. Like 0 (succeeded) and 3 (failed), it makes isComplete true, so the
   * save right after lets the expiry walk log and drop the entry when it reaches it.
   */
  public final synchronized void markDownloadCancelled(String id, long downloadedBytes) {
    DownloadReliabilityEntry entry = findDownloadReliability(id);
    if (entry != null) {
      entry.status = 2;
      entry.downloadedBytes = downloadedBytes;
      saveDownloadReliabilities();
    }
  }

  /**
   * Status 0 marks success and records the bytes received; the entry becomes complete.
   */
  public final synchronized void markDownloadSucceeded(
          String id, long downloadedBytes) {
    DownloadReliabilityEntry entry = findDownloadReliability(id);
    if (entry != null) {
      entry.status = 0;
      entry.downloadedBytes = downloadedBytes;
      saveDownloadReliabilities();
    }
  }

  /**
   * Status 3 marks failure and records the bytes received so far; the entry becomes complete.
   */
  public final synchronized void markDownloadFailed(String id,
      long downloadedBytes) {
    DownloadReliabilityEntry entry = findDownloadReliability(id);
    if (entry != null) {
      entry.status = 3;
      entry.downloadedBytes = downloadedBytes;
      saveDownloadReliabilities();
    }
  }

  /**
   * Returns null for an unknown id. As a side effect of the lookup, a found entry gets its
   * retryTime set to the milliseconds since its start.
   */
  private synchronized DownloadReliabilityEntry findDownloadReliability(String id) {
    return !ensureDownloadReliabilities()
            ? null : this.<DownloadReliabilityEntry>getReliability(
                    id, this.downloadReliabilities);
  }

  /** Logs finished download reliability entries and saves the rest. */
  private synchronized void saveDownloadReliabilities() {
    // Logging runs first because it removes the logged entries, so the map persisted next holds
    // only what is still pending.
    logReliabilitiesIfAny("download_reliability", downloadReliabilities);
    persistReliabilities(downloadReliabilityKey, this.downloadReliabilities);
  }

  /**
   * loadReliabilities never returns null, so this returns true once called, and the map is read
   * from preferences at most once per instance.
   */
  private synchronized boolean ensureDownloadReliabilities() {
    if (downloadReliabilities == null) {
      downloadReliabilities =
              this.<DownloadReliabilityEntry>loadReliabilities(
                      downloadReliabilityKey);
    }
    return downloadReliabilities != null;
  }

  /**
   * Upload counterpart of startDownloadReliability that also stores the media type, the formatted
   * channel list and the total size. A duplicate id is ignored.
   */
  public final synchronized void startUploadReliability(
          String id, MediaType mediaType, MediaChannel[] contentNames, long totalBytes) {
    if (ensureUploadReliabilities() && !uploadReliabilities.containsKey(id)) {
      UploadReliabilityEntry entry = new UploadReliabilityEntry(id,
              mediaType, contentNames, totalBytes, System.currentTimeMillis());
      uploadReliabilities.put(id, entry);
      saveUploadReliabilities();
    }
  }

  /**
   * Same retry rule as downloads: the first call sets status 1, and later calls increment
   * retryCount.
   */
  public final synchronized void recordUploadRetry(String id) {
    UploadReliabilityEntry entry = findUploadReliability(id);
    if (entry != null) {
      if (entry.status == -1) {
        entry.status = 1;
      } else {
        entry.retryCount += 1;
      }
      saveUploadReliabilities();
    }
  }

  /**
   * Status 2, cancelled, with the bytes sent so far; the entry becomes complete.
   */
  public final synchronized void markUploadCancelled(String id, long uploadedBytes) {
    UploadReliabilityEntry entry = findUploadReliability(id);
    if (entry != null) {
      entry.status = 2;
      entry.uploadedBytes = uploadedBytes;
      saveUploadReliabilities();
    }
  }

  /**
   * Status 0, succeeded, with the bytes sent; the entry becomes complete.
   */
  public final synchronized void markUploadSucceeded(
          String id, long uploadedBytes) {
    UploadReliabilityEntry entry = findUploadReliability(id);
    if (entry != null) {
      entry.status = 0;
      entry.uploadedBytes = uploadedBytes;
      saveUploadReliabilities();
    }
  }

  /**
   * Status 3, failed, with the bytes sent so far; the entry becomes complete.
   */
  public final synchronized void markUploadFailed(String id, long uploadedBytes) {
    UploadReliabilityEntry entry = findUploadReliability(id);
    if (entry != null) {
      entry.status = 3;
      entry.uploadedBytes = uploadedBytes;
      saveUploadReliabilities();
    }
  }

  /**
   * Returns null when the id is unknown; otherwise the lookup refreshes retryTime as a side
   * effect.
   */
  private synchronized UploadReliabilityEntry findUploadReliability(
          String id) {
    return !ensureUploadReliabilities() ? null
        : this.<UploadReliabilityEntry>getReliability(
                id, this.uploadReliabilities);
  }

  /** Logs finished upload reliability entries and saves the rest. */
  private synchronized void saveUploadReliabilities() {
    // Same log-then-persist order as the download save.
    logReliabilitiesIfAny("upload_reliability", uploadReliabilities);
    persistReliabilities(uploadReliabilityKey, this.uploadReliabilities);
  }

  private synchronized boolean ensureUploadReliabilities() {
    if (uploadReliabilities == null) {
      uploadReliabilities =
              this.<UploadReliabilityEntry>loadReliabilities(
                      uploadReliabilityKey);
    }
    return uploadReliabilities != null;
  }

  /* Generics Operations Below */

  private synchronized String serializeExpiredReliabilities(
          Map<String, ? extends ReliabilityEntry> reliabilities) {
    // Requires a non-empty map, because the first next() would throw NoSuchElementException on an
    // empty one; logReliabilitiesIfAny rules that case out.
    Iterator<? extends Map.Entry<String,? extends ReliabilityEntry>> iterator =
            reliabilities.entrySet().iterator();
    Map.Entry<String,? extends ReliabilityEntry> entry0 = iterator.next();
    ReliabilityEntry firstEntry = entry0.getValue();

    // The walk runs only when the map holds more than 100 entries or its first entry started at or
    // before now; otherwise null is returned.
    boolean doLog = reliabilities.size() > 100
        || firstEntry.getTimestamp() <= System.currentTimeMillis() - 0;

    if (doLog) {
      StringBuilder sb = new StringBuilder();
      // Example: entries A complete, B pending and C complete, all started earlier, map size 3. A
      // is appended and removed, B is passed over but stays, C is appended and removed, and "A,C"
      // is returned. With 102 entries, the first two are removed whatever their state, which
      // shrinks the map to 100; after that only complete entries are removed.
      while (true) {
        // complete entries are logged, and any entry while too many are kept;
        // the walk stops at the first entry that is neither logged nor older than now
        boolean added = reliabilities.size() > 100 || firstEntry.isComplete();
        if (added || firstEntry.getTimestamp() < System.currentTimeMillis() - 0) {
          if (added) {
            appendEntry(firstEntry, sb);
            // Iterator.remove keeps the iteration valid while shrinking the map, and it lowers the
            // size tested on the next pass.
            iterator.remove();
          }
          if (iterator.hasNext()) {
            entry0 = iterator.next();
            firstEntry = entry0.getValue();
            continue;
          }
        }
        // Returns an empty string when nothing was appended, which logReliabilitiesIfAny treats
        // the same as null.
        return sb.toString();
      }
    }
    return null;
  }

  /**
   * Example: an entry started at 1000 and looked up at 4500 gets retryTime 3500.
   */
  private synchronized <T extends ReliabilityEntry> T
  getReliability(String id, Map<String, T> reliabilities) {
    T entry = !reliabilities.containsKey(id) ? null : reliabilities.get(id);
    if (entry != null) {
      long retryTimeInMillis = System.currentTimeMillis() - entry.getTimestamp();
      entry.setRetryTime(retryTimeInMillis);
    }
    return entry;
  }

  /**
   * Writes the whole map with Java serialization, Base64-encodes it with flag 0 (Base64.DEFAULT)
   * and stores it with apply. The entry classes must stay Serializable and compatible, or later
   * loads fail and the stored entries are dropped. On IOException the key is removed, so an older
   * snapshot is not reloaded.
   */
  private synchronized void persistReliabilities(
          PrefKey prefKey,
          Map<String, ? extends ReliabilityEntry> reliabilities) {
    if (reliabilities == null) {
      return;
    }
    try {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
      objectOutputStream.writeObject(reliabilities);
      objectOutputStream.flush();
      byte[] serialBytes = outputStream.toByteArray();
      String serialString = new String(Base64.encode(
                  serialBytes, 0));
      objectOutputStream.close();
      preferences.edit()
              .putString(prefKey.getKey(), serialString)
              .apply();
    } catch (IOException e) {
      preferences.edit().remove(prefKey.getKey()).apply();
    }
  }

  /**
   * A missing key gives an empty map. Any failure while decoding or deserializing, including a
   * class mismatch, removes the key and also gives an empty map, so the result is never null.
   */
  private synchronized <T extends ReliabilityEntry>
  LinkedHashMap<String, T> loadReliabilities(PrefKey prefKey) {
    LinkedHashMap<String, T> map = null;
    String base64String = preferences.getString(prefKey.getKey(), null);
    if (base64String == null) {
      map = new LinkedHashMap<>();
    } else {
      try {
        byte[] data = android.util.Base64.decode(base64String, Base64.DEFAULT);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
        //noinspection unchecked
        map = (LinkedHashMap<String, T>) objectInputStream.readObject();
      } catch (Exception czByteEx) {
        // entries are dropped.
        preferences.edit().remove(prefKey.getKey()).apply();
        map = new LinkedHashMap<>();
      }
    }
    return map;
  }

  /**
   * Logs finished reliability entries, if there are any.
   */
  private synchronized boolean logReliabilitiesIfAny(
          String eventTag,
          Map<String, ? extends ReliabilityEntry> reliabilitiesMap) {
    // Returns true only when a non-empty string was logged. An empty map skips the walk, which
    // could not start on one.
    if (!reliabilitiesMap.isEmpty()) {
      String reliabilities = serializeExpiredReliabilities(reliabilitiesMap);
      if (!StringUtil.isNullOrEmpty(reliabilities)) {
        logReliabilityEvent(eventTag, reliabilities);
        return true;
      }
    }
    return false; // nothing was logged.
  }

  /**
   * Logs reliability entries for media.
   */
  private synchronized void logReliabilityEvent(String tag, final String reliabilities) {
    // The entries were removed from the map before this runs, so they are discarded when the event
    // is not sampled.
    if (!StringUtil.isNullOrEmpty(reliabilities)) {
      EventBuilder audit = analyticsLogger
          .acquireEvent(FlashEvents.flashMediaReliabilities);
      if (audit.isSampled()) {
        audit.addParameter("userid", userIdProvider.getUserId());
        audit.addParameter("tag", tag);
        audit.addParameter("reliabilities", reliabilities);
        audit.log();
      }
    }
  }

  /**
   * Joins entries with a comma, adding it only when the builder already has text, and always
   * returns true. Each entry string itself contains commas, so in the joined text only the id=
   * prefix that starts each entry marks where one ends and the next begins.
   */
  private static boolean appendEntry(Object entry, StringBuilder sb) {
    if (sb.length() > 0) {
      sb.append(',');
    }
    sb.append(entry.toString());
    return true;
  }
}
