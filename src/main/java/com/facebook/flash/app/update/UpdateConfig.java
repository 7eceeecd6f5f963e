package com.facebook.flash.app.update;

import com.facebook.mobileconfig.MobileConfigParams;

/** Mobile config parameters to control updates. */
final class UpdateConfig {

  /**
   * UpdatePromptManager reads this as a boolean; false stops every update prompt.
   */
  public static final long shouldUpdateParam = MobileConfigParams.flash_app_update_config_should_update;

}
