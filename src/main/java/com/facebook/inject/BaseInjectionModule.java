package com.facebook.inject;

/**
 * A module that other modules require by class; it adds no bindings of its own, since the
 * injector itself provides what it stands for (the Context and the injection runtime).
 */
public class BaseInjectionModule extends AbstractModule {

  @Override
  protected void configure() {
  }
}
