/*
 * Holds MobileConfig parameter ids for story views; StoryItemView.setStory checks
 * SHOW_RECENTS_BACKGROUND_PARAM before showing the recent-story background.
 */
package com.facebook.flash.app.stories.view;

import com.facebook.mobileconfig.MobileConfigParams;

/** Collects MobileConfig flags for stories universe. */
final class StoryUniverseFlags {
  public static final long SHOW_RECENTS_BACKGROUND_PARAM =
      MobileConfigParams.qe_flash_story_universe_show_recents_background;

  public static final long SHOW_PYMK_PARAM = MobileConfigParams.qe_flash_story_universe_show_pymk;
}
