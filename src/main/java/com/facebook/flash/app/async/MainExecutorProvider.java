/*
 * Supplies the main-thread executor to the injector: every get() call builds a new Handler-backed
 * executor on the main Looper through ExecutorModule.createMainExecutor.
 */
package com.facebook.flash.app.async;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;

public final class MainExecutorProvider extends com.facebook.inject.Provider {

	private static final ListeningScheduledExecutorService provideMainExecutor() {
		return ExecutorModule.createMainExecutor();
	}

	@Override
	public final Object get() {
		return MainExecutorProvider.provideMainExecutor();
	}
}
