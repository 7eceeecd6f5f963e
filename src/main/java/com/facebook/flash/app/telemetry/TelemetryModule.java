package com.facebook.flash.app.telemetry;

import com.facebook.inject.AbstractModule;

/**
 * A module that other modules install or require by class. It adds no bindings of its own.
 */
public class TelemetryModule extends AbstractModule {

  @Override
  protected void configure() {
  }
}
