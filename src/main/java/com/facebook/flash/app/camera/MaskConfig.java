/*
 * Reads the hide-mask mobile config parameter once, when the class initializes.
 */
package com.facebook.flash.app.camera;

import com.facebook.mobileconfig.MobileConfigParams;

final class MaskConfig {
  public static final long shouldHideMask;

  static {
    shouldHideMask = MobileConfigParams.flash_no_mask_config_should_hide_mask;
  }
}
