package com.facebook.inject;

/**
 * The binder a module is configured with; see ModuleBinder.
 */
public class Binder extends ModuleBinder {

  Binder(InjectionRegistry registry) {
    super(registry);
  }
}
