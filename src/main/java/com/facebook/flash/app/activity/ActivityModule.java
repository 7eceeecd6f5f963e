/*
 * Supplies the analytics logger to injection and registers this package's bindings; in debug
 * builds the logger is looked up from the injector by type, otherwise it is fetched from the
 * static binding dispatcher under a fixed key and cast.
 */
package com.facebook.flash.app.activity;

import com.facebook.flash.analytics.FlashEventLogger;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.inject.AbstractModule;
import com.facebook.inject.InjectorLike;

public class ActivityModule extends AbstractModule {

  public static FlashEventLogger provideAnalyticsLogger(final InjectorLike injector) {
    return DebugFlags.debug
        ? injector.getInstance(FlashEventLogger.class)
        : (FlashEventLogger)
            StaticBindingDispatcher.getBinding(InjectionKeys.FLASH_EVENT_LOGGER, injector);
  }

  @Override
  protected void configure() {
    ActivityModuleBindings.registerBindings(getBinder());
  }
}
