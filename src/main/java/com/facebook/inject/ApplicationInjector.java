package com.facebook.inject;

import android.content.Context;

/**
 * The root injector of the process, as the modules' singletons see it; the instance is the
 * {@link InjectionRegistry} that FlashApplication builds and publishes.
 */
public abstract class ApplicationInjector extends Injector {

  ApplicationInjector() {
  }

  /**
   * Fills the fields of instance with the members injector bound for type. The context names
   * the caller's scope; the process has one scope, the application's.
   */
  public static void inject(Class<?> type, Object instance, Context context) {
    InjectionRegistry.get().injectMembersOf(type, instance);
  }
}
