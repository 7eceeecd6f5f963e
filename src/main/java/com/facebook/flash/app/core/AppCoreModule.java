package com.facebook.flash.app.core;

import com.facebook.inject.AbstractModule;

/**
 * A module that other modules install or require by class. It adds no bindings of its own.
 */
public class AppCoreModule extends AbstractModule {

  @Override
  protected void configure() {
  }
}
