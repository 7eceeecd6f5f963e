/*
 * Runs a unit of work, usually on a background executor, and reports its outcome to a View. run()
 * calls doInBackground and then routes to the success, failure or cancelled path. Each path posts
 * the matching callback with View.post, so the callback runs on the View's thread. The View is
 * held weakly, so a collected View means the callback is dropped. The volatile cancelled flag is
 * checked before the work starts and again before each notification.
 */
package com.facebook.flash.app.async;

import android.view.View;

import com.facebook.debug.log.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Asynchronous task that is View aware and posts its notifications to the View. Notifications
 * are dropped if the View is no longer available.
 * 
 * @param <T>
 *            Result of the task.
 * @param <P>
 *            Progress of the task.
 */
public abstract class ViewAsyncTask<T, P> implements Runnable {

	private WeakReference<View> viewRef;
	/**
	 * volatile so that cancel() called on one thread is seen by the worker thread running run().
	 */
	private volatile boolean cancelled;

	public ViewAsyncTask(View view) {
		viewRef = new WeakReference<View>(view);
	}

	protected abstract T doInBackground() throws IOException;

	protected void onFailure(Throwable e) {
	}

	protected void onCancelled() {
	}

	protected void onProgress(P progress) {
	}

	protected abstract void onSuccess();

	@Override
	public final void run() {
		try {
			if (cancelled) {
				notifyCancelled();
				return;
			}
			// Cancelling after this point does not stop doInBackground; it only turns the later
			// notification into onCancelled.
			T result = doInBackground();
			notifySuccess(result);
		} catch (final Throwable t) {
			Logger.error(this.getClass().getSimpleName(), "execute", t);
			notifyFailure(t);
		}
	}

	private void notifyCancelled() {
		View view = viewRef.get();
		if (view == null) {
			Logger.error(this.getClass().getSimpleName(), "Canceled but have no one to notify");
		} else {
			// Each posted callback has its own try/catch, so an exception from onCancelled is
			// logged instead of propagating on the View's thread. The failure, success and
			// progress posts do the same.
			view.post(new Runnable() {

				@Override
				public final void run() {
					try {
						onCancelled();
					} catch (Exception e1) {
						Logger.error(getClass().getSimpleName(), "onCancelation", e1);
					}
				}
			});
		}
	}

	private void notifyFailure(final Throwable t) {
		// A task cancelled while doInBackground was running reports onCancelled in place of
		// onFailure.
		if (cancelled) {
			notifyCancelled();
			return;
		}
		View view = viewRef.get();
		if (view == null) {
			Logger.error(this.getClass().getSimpleName(), "Failed but have no one to notify", t);
		} else {
			view.post(new Runnable() {

				@Override
				public final void run() {
					try {
						onFailure(t);
					} catch (Exception e1) {
						Logger.error(getClass().getSimpleName(), "onFailure", e1);
					}
				}
			});
		}
	}

	private void notifySuccess(T result) {
		if (cancelled) {
			notifyCancelled();
			return;
		}
		View view = viewRef.get();
		if (view == null) {
			// No one to notify.
			this.getClass().getSimpleName();
		} else {
			view.post(new Runnable() {

				@Override
				public final void run() {
					try {
						onSuccess();
					} catch (Exception e1) {
						Logger.error(getClass().getSimpleName(), "onSuccess", e1);
					}
				}
			});
		}
	}

	protected final void publishProgress(final P progress) {
		// Progress published after cancellation is silently dropped, with no onCancelled call.
		if (cancelled) {
			return;
		}
		View view = viewRef.get();
		if (view == null) {
			// No one to notify.
			this.getClass().getSimpleName();
		} else {
			view.post(new Runnable() {

				@Override
				public final void run() {
					try {
						onProgress(progress);
					} catch (Exception e1) {
						Logger.error(getClass().getSimpleName(), "onProgress", e1);
					}
				}
			});
		}
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final void cancel() {
		cancelled = true;
	}
}
