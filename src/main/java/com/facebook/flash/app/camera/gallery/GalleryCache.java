/*
 * Keeps the device's newest photos in memory and hands them to listeners once loaded. reload
 * clears the ready flag and runs the media query on the background executor. The other executor
 * then copies the result into the shared list, sets ready, and calls each queued listener once.
 * whenReady either answers at once or queues the listener until the next load completes, and
 * removeCallback drops a queued listener.
 */
package com.facebook.flash.app.camera.gallery;

import android.content.Context;

import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.async.MainThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@javax.inject.Singleton
public class GalleryCache {

  @Background
  private ExecutorService backgroundExecutor;
  @MainThread
  ExecutorService ioExecutor;
  Context context;
  ArrayList<GalleryCacheEntry> entries;
  ArrayList<GalleryListener> pendingCallbacks;

  /**
   * False after construction and after each reload, until notifyListeners runs; while it is false,
   * whenReady queues instead of answering. Nothing in this class calls reload, so a caller must
   * start the first load.
   */
  boolean ready;

  public GalleryCache(
      final Context context,
      @MainThread final ExecutorService ioExecutor,
      @Background final ExecutorService workerExecutor) {
    entries = new ArrayList<>();
    pendingCallbacks = new ArrayList<>();

    this.context = context;
    this.ioExecutor = ioExecutor;
    backgroundExecutor = workerExecutor;
  }

  public synchronized final void reload() {
    ready = false;
    backgroundExecutor.execute(loadRunnable);
  }

  public synchronized final void whenReady(final GalleryListener callback) {
    if (ready) {
      // The callback runs synchronously on the caller's thread while this object's lock is held.
      callback.onEntriesLoaded(getEntries());
    } else {
      pendingCallbacks.add(callback);
    }
  }

  public synchronized final void removeCallback(final GalleryListener callback) {
    pendingCallbacks.remove(callback);
  }

  public final List<GalleryCacheEntry> getEntries() {
    return entries;
  }

  private final Runnable loadRunnable =
      new Runnable() {
        @Override
        public final void run() {
          // Queries on the background executor. The list is refilled in place on the main thread,
          // so callers of getEntries keep holding the same list object.
          final ArrayList<GalleryCacheEntry> loaded =
              new ArrayList<>(GalleryImageLoader.queryImages(context));

          ioExecutor.execute(
              new Runnable() {
                @Override
                public final void run() {
                  entries.clear();
                  entries.addAll(loaded);
                  notifyListeners.run();
                }
              });
        }
      };

  final Runnable notifyListeners =
      new Runnable() {
        @Override
        public final void run() {
          synchronized (GalleryCache.this) {
            ready = true;

            // Iterates over a copy and then clears the queue, so each queued listener gets one
            // call per load and must call whenReady again to hear about a later load.
            final List<GalleryListener> callbacks = new ArrayList<>(pendingCallbacks);
            final int size = callbacks.size();
            for (int i = 0; i < size; i++) {
              callbacks.get(i).onEntriesLoaded(getEntries());
            }

            pendingCallbacks.clear();
          }
        }
      };
}
