/*
 * Builds string-keyed parameter maps for download analytics events and passes each map to the
 * injected event logger. Methods that take a Message start from the media message parameters.
 * Methods that take a task use taskParams, which joins the task's identifier and byte counts with
 * the network parameters. The failure variants add exceptionParams on top. The two fields are set
 * once in the constructor and only read afterwards.
 */
package com.facebook.flash.app.network.download;

import com.facebook.analytics2.logger.AnalyticsEvent;
import com.facebook.flash.analytics.AnalyticsParams;
import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.common.AppSettings;
import com.facebook.flash.omnistore.syncprotocol.Message;
import com.google.common.collect.ImmutableMap;

import javax.inject.Singleton;

/**
 * This class is responsible for logging all download-related analytics.
 */
@Singleton
public class DownloadAnalyticsLogger {
  /**
   * Every event goes to this logger, together with its finished parameter map.
   */
  private final FlashEventLogger analytics;
  /**
   * Read on each logPreload call, so the logged preload flag reflects the setting at logging time,
   * not at construction.
   */
  private final AppSettings settings;

  // Overload called by the generated provider.
  public DownloadAnalyticsLogger(
      final FlashEventLogger analytics,
      final AppSettings settings,
      final byte marker) {
    this.analytics = analytics;
    this.settings = settings;
  }

  public DownloadAnalyticsLogger(
      final FlashEventLogger analytics,
      final AppSettings settings) {
    this.analytics = analytics;
    this.settings = settings;
  }

  public final void logPreload(boolean cacheHit, Message message) {
    // The boolean only picks the event: true logs the on-demand cache-hit event and false logs the
    // cache-miss event. Both get the same parameters.
    final AnalyticsEvent event = cacheHit
        ? FlashEvents.flashAndroidDownloadOnDemandCacheHit
        : FlashEvents.flashAndroidDownloadOnDemandCacheMiss;
    final ImmutableMap.Builder<String, String> params = ImmutableMap.builder();
    params.putAll(AnalyticsParams.mediaMessageParams(message));

    // Guava's builder rejects duplicate keys when build() runs, so this call throws if the media
    // message parameters already contain "should_preload".
    params.put("should_preload", Boolean.toString(settings.shouldPreload()));
    analytics.logEvent(event, params.build());
  }

  public final void logTaskFailure(
      final AnalyticsEvent event,
      final FlashDownloadTask task,
      final Throwable throwable) {
    // Task fields come first and exception fields after them. build() throws if the two maps share
    // a key.
    ImmutableMap.Builder<String, String> params = ImmutableMap.builder();
    params.putAll(taskParams(task));
    params.putAll(exceptionParams(throwable));

    analytics.logEvent(event, params.build());
  }

  public final void logMessageFailure(
      final AnalyticsEvent event,
      final Message message,
      final Throwable throwable,
      final boolean usingExperimentalDownloader){
    final ImmutableMap.Builder<String, String> params = ImmutableMap.<String, String>builder()
        .putAll(AnalyticsParams.mediaMessageParams(message))
        .putAll(exceptionParams(throwable));
    // The flag is recorded as "true" or "false" so failures can be split by downloader.
    params.put("using_experimental_downloader", Boolean.toString(usingExperimentalDownloader));
    analytics.logEvent(event, params.build());
  }

  public final void logTask(
      final AnalyticsEvent event,
      final FlashDownloadTask task) {
    analytics.logEvent(event, taskParams(task));
  }

  public final void logMessage(
      final AnalyticsEvent event,
      final Message message) {
    analytics.logEvent(event, AnalyticsParams.mediaMessageParams(message));
  }

  /**
   * String.valueOf turns a null exception message into the text "null", because ImmutableMap.of
   * rejects null values. getSimpleName gives an empty string for anonymous exception classes.
   */
  private static ImmutableMap<String, String> exceptionParams(
      final Throwable throwable) {
    return ImmutableMap.of(
        "exception",
        throwable.getClass().getSimpleName(),
        "exception_message",
        String.valueOf(throwable.getMessage()));
  }
  /**
   * ImmutableMap.of rejects null values, so a task with a null identifier throws
   * NullPointerException here. Byte counts become decimal text, for example 2048 becomes "2048".
   */
  private static ImmutableMap<String, String> taskParams(
      final FlashDownloadTask task) {
    final ImmutableMap<String, String> basic = ImmutableMap.of(
        "media_id", task.getIdentifier(),
        "total_bytes", Integer.toString(task.getSmallFileTotalBytes()),
        "downloaded_bytes", Integer.toString(task.getSmallFileSoFarBytes()));
    // Network parameters are appended after the task fields. A key shared with "media_id",
    // "total_bytes" or "downloaded_bytes" makes build() throw.
    return ImmutableMap.<String, String>builder()
        .putAll(basic)
        .putAll(AnalyticsParams.networkParams())
        .build();
  }
}
