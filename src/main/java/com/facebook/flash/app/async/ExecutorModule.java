/*
 * Builds the app's two executors. A background pool of cached threads is decorated with Guava's
 * listening wrapper. A main-thread executor posts work to a Handler on the main Looper.
 * configure() hands binding setup to ExecutorBindings, whose providers call the package-private
 * factories here. getBackgroundExecutor is a separate lazy path that keeps one shared pool in a
 * static volatile field.
 */
package com.facebook.flash.app.async;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.facebook.inject.BaseModule;
import com.facebook.inject.Injector;
import com.facebook.inject.ScopeGuard;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

import javax.inject.Singleton;

/**
 * Modules to supply {@link ExecutorService} and {@link ScheduledExecutorService} injection.
 */
public class ExecutorModule extends BaseModule {

	public static final Object getMainExecutor() {
		return ExecutorModule.createMainExecutor();
	}

	// Lazily creates the shared background executor.
	public static final Object getBackgroundExecutor(Injector inj) {
		if (ExecutorModule.backgroundExecutor == null) {
			synchronized (ListeningExecutorService.class) {
				ScopeGuard init = ScopeGuard.enter(ExecutorModule.backgroundExecutor, inj);
				if (init != null) {
					try {
						inj.getApplicationInjector();
						ExecutorModule.backgroundExecutor = ExecutorModule.createBackgroundExecutor();
					} finally {
						init.exit();
					}
				}
			}
		}
		return ExecutorModule.backgroundExecutor;
	}

	@SuppressLint("BadMethodUse-java.util.concurrent.Executors.newCachedThreadPool")
	@Background
	@Singleton
	static ListeningExecutorService createBackgroundExecutor() {
		// A cached pool grows a thread for each task that finds no idle thread and reuses idle
		// ones, so there is no upper bound on concurrent tasks.
		return MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());
	}

	@MainThread
	static ListeningScheduledExecutorService createMainExecutor() {
		return MoreExecutors.listeningDecorator(new HandlerExecutorService(new Handler(Looper.getMainLooper())));
	}

	/**
	 * Written only under the lock in getBackgroundExecutor. Being volatile makes the unlocked null
	 * check see a fully published executor.
	 */
	private volatile static ListeningExecutorService backgroundExecutor;

	@Override
	protected void configure() {
		ExecutorBindings.bindExecutors(getBinder());
	}
}
