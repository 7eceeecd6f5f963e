/*
 * Fills a FlashUpdateActivity's dependencies: injectMembers casts the target and passes it to the
 * activity's static inject method, along with a PackageInfoHelper and an analytics logger that
 * UpdateModule resolves using this injector.
 */
package com.facebook.flash.app.update;

import com.facebook.inject.Injector;

/** Injector for {@link FlashUpdateActivity}. */
public final class FlashUpdateActivityInjector extends Injector {

  @Override
  public void injectMembers(Object object) {
    injectActivity((FlashUpdateActivity) object);
  }

  private void injectActivity(FlashUpdateActivity instance) {
    FlashUpdateActivity.inject(
        instance,
        UpdateModule.getPackageInfoHelper(this),
        UpdateModule.getAnalyticsLogger(this));
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) {
      return false;
    }
    if (!(object instanceof FlashUpdateActivityInjector)) {
      return false;
    }
    return true;
  }
}
