/*
 * Member injector that casts its argument to ContentProviderTarget, so any other type throws
 * ClassCastException, and then sets the target's analytics provider from ContentModule. Every
 * instance of this class equals every other.
 */
package com.facebook.content;

import com.facebook.inject.Injector;

public final class ContentProviderTargetInjector extends Injector {
  @Override
  public final void injectMembers(Object object) {
    injectAnalytics((ContentProviderTarget) object);
  }

  private void injectAnalytics(ContentProviderTarget target) {
    ContentProviderTarget.setAnalyticsProvider(target, ContentModule
        .getAnalyticsProvider(this));
  }

  @Override
  public final boolean equals(Object o) {
    return o instanceof ContentProviderTargetInjector;
  }
}
