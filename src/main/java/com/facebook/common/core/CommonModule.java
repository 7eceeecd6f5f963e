package com.facebook.common.core;

import com.facebook.inject.AbstractModule;

/**
 * A module that other modules install or require by class. It adds no bindings of its own.
 */
public class CommonModule extends AbstractModule {

  @Override
  protected void configure() {
  }
}
