/*
 * Holds config parameter ids as constants copied from MobileConfigParams, for use with
 * MobileConfig lookups. ConfigurableEmojiButtonRow reads smallRow through config.getBoolean to
 * decide on tighter picture margins.
 */
package com.facebook.flash.app.view.list.rows;

import com.facebook.mobileconfig.MobileConfigParams;

final class NuxExperimentParams {

  public static final long fbIconEnabled =
      MobileConfigParams.qe_flash_new_nux_design_universe_show_fb_icon;
  public static final long smallRow =
      MobileConfigParams.qe_flash_new_nux_design_universe_small_row;
  public static final long addFriendsTitle =
      MobileConfigParams.qe_flash_new_nux_design_universe_show_add_friends_title;
  public static final long addFriendsSubtitle =
      MobileConfigParams.qe_flash_new_nux_design_universe_show_add_friends_subtitle;
  public static final long plusIcon =
      MobileConfigParams.qe_flash_new_nux_design_universe_show_plus_icon;
}
