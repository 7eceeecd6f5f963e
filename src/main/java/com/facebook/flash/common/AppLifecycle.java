package com.facebook.flash.common;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Runs a screen's requests under a tag and hands each outcome to its ApiCallback on the callback
 * executor (the main thread). Starting a request under a tag that is still running cancels the
 * older one, so only the latest result for a tag is delivered. cancel drops one tag and cancelAll
 * every tag; a cancelled request's callback is never called, so a screen that goes away calls
 * cancelAll and gets no callback after it.
 *
 * <p>execute, fetch, run, runTask, submit and executeLatest are one call under the names the
 * screens use; likewise cancel and cancelTask, and cancelAll, cancelPending and unregister.
 */
public class AppLifecycle {

  private final Executor callbackExecutor;
  private final Map<String, ListenableFuture<?>> pending = new HashMap<String, ListenableFuture<?>>();

  public AppLifecycle(final ExecutorService callbackExecutor) {
    this.callbackExecutor = callbackExecutor;
  }

  public final <T> void execute(
      final String tag, final ListenableFuture<T> future, final ApiCallback<? super T> callback) {
    synchronized (pending) {
      final ListenableFuture<?> previous = pending.put(tag, future);
      if (previous != null && previous != future) {
        previous.cancel(true);
      }
    }
    Futures.addCallback(future, new FutureCallback<T>() {
      @Override
      public void onSuccess(final T result) {
        if (finish(tag, future)) {
          callback.onSuccess(result);
        }
      }

      @Override
      public void onFailure(final Throwable throwable) {
        if (finish(tag, future)) {
          callback.deliverFailure(throwable);
        }
      }
    }, callbackExecutor);
  }

  public final <T> void fetch(
      final String tag, final ListenableFuture<T> future, final ApiCallback<? super T> callback) {
    execute(tag, future, callback);
  }

  public final <T> void run(
      final String tag, final ListenableFuture<T> future, final ApiCallback<? super T> callback) {
    execute(tag, future, callback);
  }

  public final <T> void runTask(
      final String tag, final ListenableFuture<T> future, final ApiCallback<? super T> callback) {
    execute(tag, future, callback);
  }

  public final <T> void submit(
      final String tag, final ListenableFuture<T> future, final ApiCallback<? super T> callback) {
    execute(tag, future, callback);
  }

  public final <T> void executeLatest(
      final String tag, final ListenableFuture<T> future, final ApiCallback<? super T> callback) {
    execute(tag, future, callback);
  }

  /**
   * True when the request is still the one registered under its tag; it is then unregistered. A
   * cancelled or replaced request gives false, and its callback is skipped.
   */
  private boolean finish(final String tag, final ListenableFuture<?> future) {
    synchronized (pending) {
      if (pending.get(tag) != future) {
        return false;
      }
      pending.remove(tag);
      return !future.isCancelled();
    }
  }

  public final void cancel(final String tag) {
    final ListenableFuture<?> future;
    synchronized (pending) {
      future = pending.remove(tag);
    }
    if (future != null) {
      future.cancel(true);
    }
  }

  public final void cancelTask(final String tag) {
    cancel(tag);
  }

  public final void cancelAll() {
    final List<ListenableFuture<?>> futures;
    synchronized (pending) {
      futures = new ArrayList<ListenableFuture<?>>(pending.values());
      pending.clear();
    }
    for (final ListenableFuture<?> future : futures) {
      future.cancel(true);
    }
  }

  public final void cancelPending() {
    cancelAll();
  }

  public final void unregister() {
    cancelAll();
  }
}
