/*
 * Supplies the background executor to the injector: each get() call delegates to
 * ExecutorModule.createBackgroundExecutor, which builds a new cached-thread-pool executor.
 */
package com.facebook.flash.app.async;

import com.google.common.util.concurrent.ListeningExecutorService;

public final class BackgroundExecutorProvider extends com.facebook.inject.Provider {

	/**
	 * Returns a fresh executor on every call; any sharing comes from the Singleton scope that
	 * ExecutorBindings puts on this provider's binding.
	 */
	private static final ListeningExecutorService provideBackgroundExecutor() {
		return ExecutorModule.createBackgroundExecutor();
	}

	@Override
	public final Object get() {
		return BackgroundExecutorProvider.provideBackgroundExecutor();
	}
}
