/*
 * Builds a MaskAssetExtractor for the injector, handing it the repository that
 * AppModelModule.getAssetStore returns.
 */
package com.facebook.flash.app.model.mask;

import com.facebook.flash.app.model.AppModelModule;
import com.facebook.inject.Provider;

public final class MaskExtractorProvider extends Provider {
  @Override
  public final Object get() {
    return new MaskAssetExtractor(
        AppModelModule.getAssetStore(this)
    );
  }
}
