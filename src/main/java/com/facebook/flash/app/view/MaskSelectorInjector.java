/*
 * Injects a MaskSelector by giving it the MaskRepository resolved through TooltipModule; inject
 * casts its argument to MaskSelector. All instances compare equal.
 */
package com.facebook.flash.app.view;

import com.facebook.inject.Injector;

public final class MaskSelectorInjector extends Injector {
  @Override
  public final void inject(final Object object) {
    injectSelector((MaskSelector)object);
  }

  private void injectSelector(final MaskSelector object) {
    MaskSelector.setMaskRepository(object, TooltipModule.getStoreRegistry(this));
  }

  @Override
  public final boolean equals(final Object o) {
    return o instanceof MaskSelectorInjector;
  }
}
