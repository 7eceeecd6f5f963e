package com.facebook.flash.app.camera;

import com.facebook.flash.app.model.AppModelModule;
import com.facebook.inject.Injector;

/**
 * Members injector of CameraFragment, bound in CameraBindings: the context-scoped camera
 * controller, the gallery cache and the mask repository.
 */
public final class CameraFragmentBinder extends Injector {
  @Override
  public final boolean equals(final Object other) {
    return other instanceof CameraFragmentBinder;
  }

  @Override
  public final int hashCode() {
    return CameraFragmentBinder.class.hashCode();
  }

  @Override
  public final void inject(final Object fragment) {
    CameraFragment.injectFields(
        (CameraFragment) fragment,
        CameraModule.provideCameraPresenter(this),
        CameraModule.provideGalleryController(this),
        AppModelModule.getAssetStore(this));
  }
}
