/*
 * Member injector for FlashMobileConfigScheduler that sets its config store, resolved through
 * SchedulerModule with this injector.
 */
package com.facebook.flash.service.scheduler;

import com.facebook.inject.Injector;

public final class MobileConfigSchedulerInjector extends Injector {
  @Override
  public final void injectInto(Object model) {
    // The cast holds only for FlashMobileConfigScheduler instances, the one class
    // SchedulerBindings binds this injector to.
    injectScheduler((FlashMobileConfigScheduler) model);
  }

  private void injectScheduler(FlashMobileConfigScheduler model) {
    FlashMobileConfigScheduler.setMobileConfigStore(
        model, SchedulerModule.getMobileConfigStore(this));
  }

  @Override
  public final boolean equals(Object obj) {
    // Holds no state, so any two instances count as equal.
    return obj instanceof MobileConfigSchedulerInjector;
  }
}
