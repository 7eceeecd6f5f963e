/*
 * Builds the OverlayRepository for the injector from AppModelModule's app context, background
 * executor and callback executor, in that order.
 */
package com.facebook.flash.app.model.overlay;

import com.facebook.flash.app.model.AppModelModule;
import com.facebook.inject.Provider;

public final class OverlayRepositoryProvider extends Provider {
  @Override
  public final Object get() {
    return new OverlayRepository(
        AppModelModule.getAppContext(this),
        AppModelModule.getBackgroundExecutor(this),
        AppModelModule.getCallbackExecutor(this));
  }
}
