package com.facebook.flash.app.aldrin;

import android.os.Handler;
import android.os.Looper;

import com.facebook.flash.common.ApiCallback;

/**
 * Puts display work of the debug build on the main thread in order: StoryItemView hands it the
 * showing of cached media, and the callbacks of its downloads, when AppConfig.isDebugMode is set.
 */
public class AldrinDispatcher {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Runs the task on the main thread, after the work already posted.
   */
  public void post(Runnable task) {
    mainHandler.post(task);
  }

  /**
   * The callback to hand to AppLifecycle, which already reports on the main thread in order, so
   * it is the callback itself.
   */
  public <T> ApiCallback<T> wrap(ApiCallback<T> callback) {
    return callback;
  }
}
