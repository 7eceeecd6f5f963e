package com.facebook.flash.app.bugreporter;

import com.facebook.inject.Provider;

/**
 * Provides the single BugReporter, from the module factory that the static bindings use too.
 */
public final class BugReporterProvider extends Provider {
  @Override
  public final Object get() {
    return BugReporterModule.provideBugReporter(this);
  }
}
