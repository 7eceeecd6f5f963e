/*
 * Collects analytics events into a shared EventBatch and hands full or timed-out batches to
 * BatchUploader. log filters each event, then wraps it in a LogEventTask and puts it on a
 * concurrent queue. scheduleDrain sends DrainTask to the shared executor only when the scheduled
 * flag goes from false to true, and DrainTask runs the queued tasks. A Handler on the main looper
 * receives the delayed message 1 and queues a FlushTask and then a RefreshTask, so flushes and
 * sender refreshes go through the same queue as logging. The batch is only changed inside these
 * queued tasks.
 */
package com.facebook.rti.common.analytics.batch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.facebook.rti.common.analytics.AnalyticsEvent;
import com.facebook.rti.common.analytics.EventLogger;
import com.facebook.rti.common.concurrent.ExecutorFactory;
import com.facebook.rti.common.concurrent.TaskExecutor;
import com.facebook.rti.common.util.AppInfo;
import com.facebook.rti.common.util.AppState;
import com.facebook.rti.common.util.DeviceInfo;
import com.facebook.rti.common.util.StringUtils;
import com.facebook.rti.common.util.Supplier;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BatchingLogger implements EventLogger {
  private static final TaskExecutor executor = ExecutorFactory.getInstance().getExecutor();

  /**
   * The queue is concurrent because log callers and the main-thread handler both add to it while
   * the executor removes from it.
   */
  final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();
  /**
   * True while a drain has been submitted but has not yet started. It keeps repeated enqueues from
   * submitting extra executor tasks.
   */
  final AtomicBoolean scheduled = new AtomicBoolean(false);
  private final Runnable drainTask = new DrainTask(this);

  final RequestSender sender;
  private final BatchUploader uploader;
  final Handler handler;
  private final LogGate gate;
  private final SharedPreferences prefs;
  private final Context context;
  private final String appKey;
  private final String deviceManufacturer;
  private final String deviceModel;
  private final Supplier<String> idSupplier;

  EventBatch batch;
  private final String appId;

  private BatchingLogger(final Context context, String appId,
                         Supplier<String> mqttClientIdSupplier, LogGate gate,
                         SharedPreferences prefs, Supplier<String> idSupplier,
                         String packageVersion, String deviceManufacturer,
                         String deviceModel, String appId2, String appHash, String appKey) {
    this.context = context;
    this.appId = appId;
    this.prefs = prefs;
    this.idSupplier = idSupplier;
    this.deviceModel = deviceModel;
    this.deviceManufacturer = deviceManufacturer;
    this.appKey = appKey;

    this.handler = new Handler(context.getMainLooper()) {
      @Override
      public final void handleMessage(Message msg) {
        // Message 1 is the delayed flush of the pending batch.
        if (msg.what == 1) {
          enqueue(new FlushTask(BatchingLogger.this));
          enqueue(new RefreshTask(BatchingLogger.this));
        }
      }
    };

    this.uploader = new BatchUploader(context.getApplicationContext(), appId);
    this.sender = new RequestSender(context, appId, mqttClientIdSupplier, packageVersion,
                                                                appId2, appHash);
    this.gate = gate;
    // In the constructor batch is still null, so this only creates the first batch without
    // flushing.
    rebuildBatch();
  }

  /**
   * An empty stored id becomes "0", so a user who is not set is still sent as a value.
   */
  private static String orZero(String id) {
    return StringUtils.isEmpty(id) ? "0" : id;
  }

  private String getFbUid() {
    return orZero(prefs.getString("fb_uid", ""));
  }

  private String getUserId() {
    return orZero(prefs.getString("user_id", ""));
  }

  private void rebuildBatch() {
    if (this.batch != null) {
      flushBatch();
    }

    this.batch = createBatch();
  }

  private EventBatch createBatch() {
    EventBatch res = new EventBatch();
    res.setManufacturer(this.deviceManufacturer);
    res.setModel(this.deviceModel);
    res.setFbUid(getFbUid());
    res.setAppKey(this.appKey);
    res.setIdSupplier(this.idSupplier);
    return res;
  }

  /**
   * An empty batch is skipped so no empty upload is made. After a hand-off the same batch object
   * is cleared and reused.
   */
  final void flushBatch() {
    if (batch.getEvents().isEmpty()) {
      return;
    }

    uploader.upload(batch);
    batch.clear();
  }

  @Override
  public final void log(AnalyticsEvent event) {
    if (AppState.isLoggingDisabled()) {
      return;
    }

    event.getName();
    if (!this.gate.shouldLog()) {
      return;
    }

    enqueue(new LogEventTask(this, event));
  }

  private void enqueue(Runnable task) {
    pendingTasks.add(task);
    scheduleDrain();
  }

  private void scheduleDrain() {
    if (scheduled.compareAndSet(false, true)) {
      executor.execute(drainTask);
    }
  }

  /**
   * The stored "user_id" preference, or "0" when it is empty, is attached under the "pk" extra.
   */
  final void attachUserId(AnalyticsEvent event) {
    String userId = getUserId();
    event.withPackageKey(userId);
  }

  /**
   * Reads the app version and device manufacturer and model from the device, and supplies the
   * package name as the id, or "unset" when it is empty.
   */
  public static BatchingLogger create(final Context context, LogGate logGate,
                                      SharedPreferences prefs, String appId,
                                      Supplier<String> mqttClientIdSupplier, final String
                                          packageName, String appKey, final String sessionId) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
    AppInfo appInfo = new AppInfo(context, deviceInfo, sessionId);
    Supplier<String> idSupplier = new Supplier<String>() {
      @Override
      public String get() {
        return StringUtils.isEmpty(packageName) ? "unset" : packageName;
      }
    };
    return new BatchingLogger(context, appId, mqttClientIdSupplier, logGate, prefs, idSupplier,
          appInfo.getVersion(), deviceInfo.getManufacturer(), deviceInfo.getModel(), "YOUR_APP_ID",
          "YOUR_CLIENT_TOKEN", appKey);
  }
}
