/*
 * Creates the process's one DataStore lazily, on the first provideDataStore call, and returns it
 * to every later caller; configure adds no bindings.
 */
package com.facebook.flash.app.data.store;

import android.content.Context;

import com.facebook.inject.AbstractModule;
import com.facebook.inject.DebugFlags;
import com.facebook.inject.InjectionKeys;
import com.facebook.inject.InjectorLike;
import com.facebook.inject.SingletonScope;
import com.facebook.inject.StaticBindingDispatcher;

/**
 * Holds the app's single DataStore, the local records kept in the app's preferences.
 */
public class DataStoreModule extends AbstractModule {

  /**
   * volatile lets a thread that skips the lock at the first check see a fully built DataStore.
   */
  private static volatile DataStore dataStore;

  @Override
  protected void configure() {
  }

  /**
   * Double-checked creation of the single DataStore, over the application's Context.
   */
  public static final Object provideDataStore(InjectorLike injector) {
    if (dataStore == null) {
      synchronized (DataStore.class) {
        // When enter returns null nothing is built, and the method returns whatever dataStore then
        // holds.
        SingletonScope scope = SingletonScope.enter(dataStore, injector);
        if (scope != null) {
          try {
            // The Context comes from the application injector, not the one passed in.
            dataStore = new DataStore(getContext(injector.getApplicationInjector()));
          } finally {
            // The scope is exited even when the DataStore constructor throws.
            scope.exit();
          }
        }
      }
    }
    return dataStore;
  }

  public static Context getContext(InjectorLike injector) {
    // Debug builds look Context up through the injector; other builds use the static binding
    // table.
    return DebugFlags.debug
        ? injector.getInstance(Context.class)
        : (Context) StaticBindingDispatcher.getBinding(InjectionKeys.CONTEXT, injector);
  }
}
