/*
 * Registers analytics bindings on a binder: it requires the time and core modules, opens a
 * multibinding for listeners, and binds one dispatcher through its provider.
 */
package com.facebook.analytics.injection;

import com.facebook.common.time.TimeModule;
import com.facebook.inject.Binder;
import com.facebook.inject.CoreModule;

import javax.inject.Singleton;

final class AnalyticsBindings {

  static void bind(Binder binder) {
    binder.require(TimeModule.class);
    binder.require(CoreModule.class);
    // Contributions to this multibinding make up the listener set that
    // AnalyticsModule.getLazyListeners hands to the dispatcher.
    binder.declareMultiBinding(AnalyticsListener.class);
    binder.bind(AnalyticsDispatcher.class)
        .toProvider(new AnalyticsDispatcherProvider())
        .in(Singleton.class);
  }
}
