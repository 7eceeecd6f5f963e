/*
 * Provider whose get wraps the module's device info reporter in a new task adapter, using the byte
 * overload.
 */
package com.facebook.flash.analytics;

import com.facebook.inject.Provider;

public final class ScheduledTaskProvider extends Provider {

  @Override
  public final Object get() {
    return createTask();
  }

  private ScheduledTaskAdapter createTask() {
    return new ScheduledTaskAdapter(AnalyticsModule.getDeviceInfoReporter(this), (byte) 0);
  }

}
