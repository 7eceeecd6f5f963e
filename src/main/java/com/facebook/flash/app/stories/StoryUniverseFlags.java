/*
 * Exposes two MobileConfigParams values as long constants, usable only inside this package because
 * the class is package-private.
 */
package com.facebook.flash.app.stories;

import com.facebook.mobileconfig.MobileConfigParams;

final class StoryUniverseFlags {
  public static final long showRecentsBackground =
      MobileConfigParams.qe_flash_story_universe_show_recents_background;
  public static final long showPymk = MobileConfigParams.qe_flash_story_universe_show_pymk;
}
