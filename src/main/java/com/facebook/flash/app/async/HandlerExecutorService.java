/*
 * Adapts an Android Handler to Guava's ListeningScheduledExecutorService, so injected code can run
 * work on the Handler's thread. Plain execute and submit post the task directly; submit first
 * wraps it in a ListenableFutureTask so callers get a listenable result. The delayed schedule
 * methods wrap the work in a HandlerScheduledFuture and post it with postDelayed. Lifecycle and
 * fixed-rate scheduling are not supported: shutdown, shutdownNow, awaitTermination and both
 * periodic methods throw, and the executor always reports that it is running.
 */
package com.facebook.flash.app.async;

import android.os.Handler;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.ListenableScheduledFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * An {@link ExecutorService} implementation that is able to delivery it's execution to
 * an {@link Handler}.
 */
public final class HandlerExecutorService extends AbstractExecutorService implements ListeningScheduledExecutorService {
	private final Handler handler;

	public HandlerExecutorService(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void execute(Runnable command) {
		// The work runs later on the Handler's Looper thread, in the order it was posted; the
		// boolean result of post is ignored.
		handler.post(command);
	}

	@Override
	public final void shutdown() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final List<Runnable> shutdownNow() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean isShutdown() {
		// Because shutdown is unsupported, this executor never leaves the running state, so both
		// status queries always return false.
		return false;
	}

	@Override
	public final boolean isTerminated() {
		return false;
	}

	@Override
	public final boolean awaitTermination(long timeout, TimeUnit unit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final ListenableScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
		HandlerScheduledFuture<Object> delayedExec = this.<Object> newTask(command);
		// The delay is converted to milliseconds for postDelayed, for example 2 SECONDS becomes
		// 2000. Units finer than a millisecond are truncated, so 500 MICROSECONDS becomes 0 and
		// the task is posted with no delay.
		handler.postDelayed(delayedExec, unit.toMillis(delay));
		return delayedExec;
	}

	@Override
	public final <V> ListenableScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
		HandlerScheduledFuture<V> delayedExec = this.<V> newTask(callable);
		handler.postDelayed(delayedExec, unit.toMillis(delay));
		return delayedExec;
	}

	@Override
	public final ListenableScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final ListenableScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final ListenableFuture<?> submit(Runnable task) {
		// Passes a null result, so the returned future yields null when the task completes.
		return submit(task, null);
	}

	@Override
	public final <T> ListenableFuture<T> submit(Runnable task, T result) {
		ListenableFutureTask<T> job = ListenableFutureTask.create(task, result);
		// Posting the task itself means its run() completes the returned future on the Handler
		// thread.
		execute(job);
		return job;
	}

	@Override
	public final <T> ListenableFuture<T> submit(Callable<T> task) {
		ListenableFutureTask<T> job = ListenableFutureTask.create(task);
		execute(job);
		return job;
	}

	private <T> HandlerScheduledFuture<T> newTask(Runnable runnable) {
		return new HandlerScheduledFuture<T>(this, handler, runnable);
	}

	private <T> HandlerScheduledFuture<T> newTask(Callable<T> callable) {
		return new HandlerScheduledFuture<T>(this, handler, callable);
	}
}
