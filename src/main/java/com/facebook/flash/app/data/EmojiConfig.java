package com.facebook.flash.app.data;

import com.facebook.mobileconfig.MobileConfigParams;

/**
 * The field is a config parameter key passed to MobileConfig.getLong(), not the interval itself.
 */
final class EmojiConfig {
  /**
   * Mobile config param holding the emoji metadata refresh interval.
   */
  public static final long updateIntervalMs =
      MobileConfigParams.flash_update_emoji_interval_update_emoji_interval;
}
