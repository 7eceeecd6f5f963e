/*
 * Sets GalleryFragment's cache and analytics fields from GalleryModule's providers, using this
 * injector as the lookup context.
 */
package com.facebook.flash.app.camera.gallery;

import com.facebook.inject.Injector;

public final class GalleryFragmentInjector extends Injector {
  @Override
  public final boolean equals(final Object other) {
    // Every instance compares equal, since the class holds no state.
    return other instanceof GalleryFragmentInjector;
  }

  @Override
  public final void inject(final Object fragment) {
    injectFragment((GalleryFragment) fragment);
  }

  private void injectFragment(final GalleryFragment fragment) {
    GalleryFragment.injectFields(
        fragment, GalleryModule.provideCache(this), GalleryModule.provideAnalytics(this));
  }
}
