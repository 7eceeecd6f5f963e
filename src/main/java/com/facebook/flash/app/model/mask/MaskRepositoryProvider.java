/*
 * Builds the MaskRepository for the injector, passing AppModelModule's background executor and
 * then its callback executor as the two constructor arguments.
 */
package com.facebook.flash.app.model.mask;

import com.facebook.flash.app.model.AppModelModule;
import com.facebook.inject.Provider;

public final class MaskRepositoryProvider extends Provider {
  @Override
  public final Object get() {
    return new MaskRepository(
        AppModelModule.getBackgroundExecutor(this),
        AppModelModule.getCallbackExecutor(this));
  }
}
