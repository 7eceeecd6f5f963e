package com.facebook.flash.analytics.reporter;

import com.facebook.inject.AbstractModule;

/**
 * A module that other modules install or require by class. It adds no bindings of its own.
 */
public class EventStoreModule extends AbstractModule {

  @Override
  protected void configure() {
  }
}
