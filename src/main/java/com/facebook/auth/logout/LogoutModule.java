package com.facebook.auth.logout;

import com.facebook.inject.AbstractModule;

/**
 * A module that other modules install or require by class. It adds no bindings of its own.
 */
public class LogoutModule extends AbstractModule {

  @Override
  protected void configure() {
  }
}
