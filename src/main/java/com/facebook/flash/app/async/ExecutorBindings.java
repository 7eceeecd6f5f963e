/*
 * Registers the executor bindings for ExecutorModule.configure. Only two keys get real providers:
 * the background ListeningExecutorService, held in Singleton scope, and the main-thread
 * ListeningScheduledExecutorService. Every other executor type under @Background or @MainThread is
 * linked to one of those two keys. As a result, asking for any background executor type resolves
 * to the same singleton pool.
 */
package com.facebook.flash.app.async;

import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Singleton;

/**
 * Defines executor injection.
 */
final class ExecutorBindings {

	/**
	 * Each linked binding resolves through the key named in its to(...) call, so changing the two
	 * provider bindings changes every alias.
	 */
	static void bindExecutors(Binder binder) {

		// Declare the required module
		binder.require(CoreModule.class);

		// Define all injection bindings
		binder.bindDefault(ListeningExecutorService.class).annotatedWith(Background.class).toProvider(new BackgroundExecutorProvider()).in(Singleton.class);
		binder.bind(ListeningExecutorService.class).annotatedWith(MainThread.class).to(ListeningScheduledExecutorService.class, MainThread.class);
		// This binding has no Singleton scope, unlike the background one, so lookups may each
		// build a new HandlerExecutorService; they all post to the same main Looper.
		binder.bind(ListeningScheduledExecutorService.class).annotatedWith(MainThread.class).toProvider(new MainExecutorProvider());
		binder.bind(ExecutorService.class).annotatedWith(Background.class).to(ListeningExecutorService.class, Background.class);
		binder.bind(ExecutorService.class).annotatedWith(MainThread.class).to(ListeningScheduledExecutorService.class, MainThread.class);
		binder.bind(ScheduledExecutorService.class).annotatedWith(MainThread.class).to(ListeningScheduledExecutorService.class, MainThread.class);
	}
}
