package com.facebook.common.hardware;

import com.facebook.inject.AbstractModule;

/**
 * A module that other modules install or require by class. It adds no bindings of its own.
 */
public class HardwareModule extends AbstractModule {

  @Override
  protected void configure() {
  }
}
