/*
 * Provider whose get builds a new session logger around the module's event logger, using the byte
 * overload.
 */
package com.facebook.flash.analytics;

import com.facebook.inject.Provider;

public final class SessionLoggerProvider extends Provider {

  @Override
  public final Object get() {
    return createSessionLogger();
  }

  private SessionLogger createSessionLogger() {
    return new SessionLogger(AnalyticsModule.getFlashEventLogger(this), (byte) 0);
  }

}
