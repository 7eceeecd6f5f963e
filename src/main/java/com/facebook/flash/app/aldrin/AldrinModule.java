package com.facebook.flash.app.aldrin;

import com.facebook.inject.AbstractModule;

/**
 * A module that other modules install or require by class. It adds no bindings of its own.
 */
public class AldrinModule extends AbstractModule {

  @Override
  protected void configure() {
  }
}
