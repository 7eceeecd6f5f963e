/*
 * Registers the scheduler's injection setup. It requires the mobile config, common and core
 * injector modules, and binds FlashMobileConfigScheduler's members to
 * MobileConfigSchedulerInjector.
 */
package com.facebook.flash.service.scheduler;

import com.facebook.flash.app.mobileconfig.MobileConfigModule;
import com.facebook.flash.common.FlashCommonModule;
import com.facebook.inject.Binder;
import com.facebook.inject.CoreInjectorModule;

final class SchedulerBindings {
  static void registerBindings(Binder binder) {
    binder.requireModule(MobileConfigModule.class);
    binder.requireModule(FlashCommonModule.class);
    binder.requireModule(CoreInjectorModule.class);
    binder.bindMembers(FlashMobileConfigScheduler.class)
        .to(new MobileConfigSchedulerInjector());
  }
}
