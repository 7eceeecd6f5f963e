/*
 * Gives short names to MobileConfig boolean parameter keys. FriendsAdapter reads four of them to
 * toggle the pale icon, the plus drawable, and the add-friends section title and subtitle.
 */
package com.facebook.flash.app.friends;

import com.facebook.mobileconfig.MobileConfigParams;

final class NuxDesignParams {
  public static final long showFbIconFlag =
      MobileConfigParams.qe_flash_new_nux_design_universe_show_fb_icon;

  public static final long smallRowFlag =
      MobileConfigParams.qe_flash_new_nux_design_universe_small_row;

  public static final long showAddFriendsTitleFlag =
      MobileConfigParams.qe_flash_new_nux_design_universe_show_add_friends_title;

  public static final long showAddFriendsSubtitleFlag =
      MobileConfigParams.qe_flash_new_nux_design_universe_show_add_friends_subtitle;

  public static final long showPlusIconFlag =
      MobileConfigParams.qe_flash_new_nux_design_universe_show_plus_icon;
}
