/*
 * Module that installs the scheduler bindings and resolves the MobileConfigManager for a given
 * injector.
 */
package com.facebook.flash.service.scheduler;

import com.facebook.flash.app.mobileconfig.MobileConfigManager;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.StaticBindingDispatcher;
import com.facebook.inject.BaseModule;
import com.facebook.inject.InjectorLike;

public class SchedulerModule extends BaseModule {
  @Override
  protected void configure() {
    SchedulerBindings.registerBindings(getBinder());
  }

  public static MobileConfigManager getMobileConfigStore(InjectorLike injector) {
    // With debug flags on, the injector looks the type up by class. Otherwise the store comes from
    // the static binding keyed by InjectionKeys.MOBILE_CONFIG_MANAGER.
    if (DebugFlags.debug) {
      return injector.getInstance(MobileConfigManager.class);
    }
    return (MobileConfigManager) StaticBindingDispatcher.getBinding(
        InjectionKeys.MOBILE_CONFIG_MANAGER, injector);
  }
}
