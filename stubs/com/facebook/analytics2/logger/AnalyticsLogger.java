// Stand-in for the maker's analytics library (analytics2): logged events are collected into a batch
// with the app and user fields; a full batch is uploaded on a background thread through the
// configured uploader. A batch that fails to upload is kept and sent with the next one. The
// logger is also the app's error reporter (the content module hands it on as one).
package com.facebook.analytics2.logger;

import android.content.Context;

import com.facebook.common.errorreporting.ErrorReporter;
import com.facebook.debug.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AnalyticsLogger implements ErrorReporter {
  private static final String TAG = "AnalyticsLogger";

  private final Context context;
  private final RateLimiter rateLimiter;
  private final AnalyticsContextProvider dataProvider;
  private final AppInfoProvider appInfoProvider;
  private final UniqueIdProvider uniqueIdProvider;
  private final Class<? extends Uploader> uploaderClass;
  private final int maxEventsPerBatch;
  private final Executor uploadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r, "analytics2-upload");
      thread.setDaemon(true);
      return thread;
    }
  });

  private final List<JSONObject> pending = new ArrayList<JSONObject>();
  private Uploader uploader;

  AnalyticsLogger(AnalyticsLoggerBuilder builder) {
    this.context = builder.context;
    this.rateLimiter = builder.rateLimiter;
    this.dataProvider = builder.dataProvider;
    this.appInfoProvider = builder.appInfoProvider;
    this.uniqueIdProvider = builder.uniqueIdProvider;
    this.uploaderClass = builder.uploaderClass;
    this.maxEventsPerBatch = Math.max(1, builder.batchConfig.getMaxEventsPerBatch());
  }

  /**
   * Without a rate limiter every event is sampled.
   */
  public EventBuilder acquireEvent(AnalyticsEvent event) {
    boolean sampled = rateLimiter == null || rateLimiter.shouldLog(event);
    return new EventBuilder(this, event, sampled);
  }

  void log(AnalyticsEvent event, Map<String, String> params, long timeMs) {
    JSONObject json = new JSONObject();
    try {
      json.put("name", event.name);
      json.put("module", event.module);
      json.put("time", timeMs / 1000.0);
      json.put("type", event.type.name());
      if (!params.isEmpty()) {
        json.put("extra", new JSONObject(params));
      }
    } catch (JSONException e) {
      Logger.error(TAG, e, "Failed to serialize event %s", event.name);
      return;
    }
    final List<JSONObject> batch;
    synchronized (pending) {
      pending.add(json);
      if (pending.size() < maxEventsPerBatch) {
        return;
      }
      batch = new ArrayList<JSONObject>(pending);
      pending.clear();
    }
    uploadExecutor.execute(new Runnable() {
      @Override
      public void run() {
        upload(batch);
      }
    });
  }

  private void upload(List<JSONObject> events) {
    try {
      getUploader().upload(batchJson(events).toString());
    } catch (Exception e) {
      Logger.warn(TAG, e, "Upload of %d events failed, keeping them", events.size());
      synchronized (pending) {
        pending.addAll(0, events);
      }
    }
  }

  private synchronized Uploader getUploader() throws Exception {
    if (uploader == null) {
      uploader = uploaderClass.getConstructor(Context.class).newInstance(context);
    }
    return uploader;
  }

  private JSONObject batchJson(List<JSONObject> events) throws JSONException {
    JSONObject batch = new JSONObject();
    if (appInfoProvider != null) {
      batch.put("app_id", appInfoProvider.getAppId());
      batch.put("app_ver", appInfoProvider.getAppVersionName());
      batch.put("app_ver_code", appInfoProvider.getAppVersionCode());
    }
    if (dataProvider != null) {
      batch.put("uid", dataProvider.getUserId());
    }
    if (uniqueIdProvider != null) {
      batch.put("session_id", uniqueIdProvider.getUniqueId());
    }
    batch.put("data", new JSONArray(events));
    return batch;
  }
}
