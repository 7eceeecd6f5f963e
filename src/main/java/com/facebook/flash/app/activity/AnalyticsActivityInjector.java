/*
 * Fills an AnalyticsActivity's logger with the one ActivityModule provides, resolved through this
 * injector; inject throws ClassCastException for any other type, and all instances of this
 * injector compare equal.
 */
package com.facebook.flash.app.activity;

import com.facebook.inject.Injector;

public final class AnalyticsActivityInjector extends Injector {
  @Override
  public void inject(final Object o) {
    injectAnalyticsLogger((AnalyticsActivity) o);
  }

  private void injectAnalyticsLogger(final AnalyticsActivity activity) {
    AnalyticsActivity.setAnalyticsLogger(activity, ActivityModule.provideAnalyticsLogger(this));
  }

  @Override
  public boolean equals(final Object o) {
    return o instanceof AnalyticsActivityInjector;
  }
}
