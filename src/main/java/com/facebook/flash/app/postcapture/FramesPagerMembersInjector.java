/*
 * Members injector that sets the frame registry on an existing FramesPager, taking the overlay
 * repository from PostCaptureModule with this injector.
 */
package com.facebook.flash.app.postcapture;

import com.facebook.inject.Injector;

public final class FramesPagerMembersInjector  extends Injector {
  @Override
  public final void inject(Object object) {
    injectPager((FramesPager)object);
  }

  private void injectPager(FramesPager pager) {
    FramesPager.setFrameRegistry(pager, PostCaptureModule.getOverlayRepository(this));
  }

  /**
   * Equality is by type alone, so any two instances compare equal.
   */
  @Override
  public final boolean equals(Object obj) {
    return obj instanceof FramesPagerMembersInjector;
  }
}
