/*
 * Wraps a ListenableFutureTask as a Runnable that HandlerExecutorService posts with postDelayed.
 * When the Handler runs it, run() forwards to the task, which completes the future; get, cancel
 * and listeners all go to that same task through ForwardingFuture. The get methods guard against
 * blocking the Handler's own thread. The Delayed methods getDelay and compareTo throw, so these
 * futures cannot be sorted or asked for their remaining delay.
 */
package com.facebook.flash.app.async;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.ForwardingFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.ListenableScheduledFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class HandlerScheduledFuture<V> extends ForwardingFuture<V> implements ListenableScheduledFuture<V>, Runnable {
	final HandlerExecutorService executor;
	private final Handler handler;
	private final ListenableFutureTask<V> delegate;

	public HandlerScheduledFuture(HandlerExecutorService executor, Handler handler, Runnable runnable) {
		this.executor = executor;
		this.handler = handler;
		// A Runnable-based task completes with a null value.
		this.delegate = ListenableFutureTask.create(runnable, null);
	}

	public HandlerScheduledFuture(HandlerExecutorService executor, Handler handler, Callable<V> callable) {
		this.executor = executor;
		this.handler = handler;
		this.delegate = ListenableFutureTask.create(callable);
	}

	@Override
	public final void addListener(Runnable listener, Executor executor) {
		this.delegate().addListener(listener, executor);
	}

	@Override
	public final void run() {
		delegate().run();
	}

	@Override
	protected final ListenableFutureTask<V> delegate() {
		return delegate;
	}

	@Override
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The running task is never interrupted.
		return super.cancel(false);
	}

	private boolean isOnHandlerThread() {
		// Compares Loopers rather than threads: the caller is on the Handler thread exactly when
		// its Looper is the Handler's.
		return Looper.myLooper() == handler.getLooper();
	}

	/**
	 * On the Handler thread, blocking in get() would stop the Looper from ever running this task.
	 * A result that is not yet available therefore throws instead of hanging; a finished task
	 * returns normally.
	 */
	private void ensureDone() {
		if (!isDone()) {
			throw new IllegalStateException("Must not call get() function from this Handler thread. Will deadlock!");
		}
	}

	@Override
	public final V get() throws InterruptedException, ExecutionException {
		if (isOnHandlerThread()) {
			ensureDone();
		}
		return super.get();
	}

	@Override
	public final V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		if (isOnHandlerThread()) {
			ensureDone();
		}
		return super.get(timeout, unit);
	}

	@Override
	public final long getDelay(TimeUnit unit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final int compareTo(Delayed other) {
		throw new UnsupportedOperationException();
	}

};
