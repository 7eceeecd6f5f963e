package com.facebook.common.executors;

import com.facebook.inject.AbstractModule;

/**
 * A module that other modules install or require by class. It adds no bindings of its own.
 */
public class ExecutorsModule extends AbstractModule {

  @Override
  protected void configure() {
  }
}
