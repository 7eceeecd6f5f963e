/*
 * Provider whose get builds a new reporter around the module's event logger, passing a zero byte
 * to select the two-argument constructor.
 */
package com.facebook.flash.analytics;

import com.facebook.inject.Provider;

public final class DeviceInfoReporterProvider extends Provider {

  @Override
  public final Object get() {
    return createReporter();
  }

  private DeviceInfoReporter createReporter() {
    return new DeviceInfoReporter(AnalyticsModule.getFlashEventLogger(this), (byte) 0);
  }

}
