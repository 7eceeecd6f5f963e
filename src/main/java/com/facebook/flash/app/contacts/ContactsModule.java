package com.facebook.flash.app.contacts;

import com.facebook.inject.AbstractModule;

/**
 * A module that other modules install or require by class. It adds no bindings of its own.
 */
public class ContactsModule extends AbstractModule {

  @Override
  protected void configure() {
  }
}
