package com.facebook.common.json;

import com.facebook.inject.AbstractModule;

/**
 * A module that other modules install or require by class. It adds no bindings of its own.
 */
public class JsonModule extends AbstractModule {

  @Override
  protected void configure() {
  }
}
