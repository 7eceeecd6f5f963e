/*
 * Gives each config parameter a fixed 64-bit id built from its group constant and its position
 * within the group. In each group shown, the keys start at 0 and count up with no gaps.
 */
package com.facebook.mobileconfig;

/**
 * Config parameter ids: the group (a MobileConfig constant) in the high 32 bits and the key within
 * the group in the low 32 bits, as ConfigKeyDecoder splits them. Keys are numbered in name order
 * within each group, which is the numbering MobileConfigDefaults switches on.
 */
public final class MobileConfigParams {

  /**
   * The cast to long must come before the shift, because Java shifts an int by 32 modulo 32, that
   * is by 0, which would leave the group in the low bits. With the cast, group g and key k give g
   * * 2^32 + k; for example, g = 3 and k = 2 give 12884901890.
   */
  public static final long flash_app_update_config_should_update =
      ((long) MobileConfig.flash_app_update_config << 32) | 0;

  public static final long flash_autofriending_gk_autofriending_enabled =
      ((long) MobileConfig.flash_autofriending_gk << 32) | 0;

  /**
   * Three keys, numbered 0 to 2 in name order; inserting a new name between them would shift every
   * number after it.
   */
  public static final long flash_downloader_config_downloader_enabled =
      ((long) MobileConfig.flash_downloader_config << 32) | 0;
  public static final long flash_downloader_config_enabled =
      ((long) MobileConfig.flash_downloader_config << 32) | 1;
  public static final long flash_downloader_config_max_downloads =
      ((long) MobileConfig.flash_downloader_config << 32) | 2;

  /**
   * "test_use..." sorts before "use...", so it takes 0.
   */
  public static final long flash_mc_server_video_stitcher_test_use_server_video_stitcher =
      ((long) MobileConfig.flash_mc_server_video_stitcher << 32) | 0;
  public static final long flash_mc_server_video_stitcher_use_server_video_stitcher =
      ((long) MobileConfig.flash_mc_server_video_stitcher << 32) | 1;

  public static final long flash_no_mask_config_should_hide_mask =
      ((long) MobileConfig.flash_no_mask_config << 32) | 0;

  public static final long flash_omnistore_config_is_e2e_user =
      ((long) MobileConfig.flash_omnistore_config << 32) | 0;
  public static final long flash_omnistore_config_subscribe_bf_snapshot =
      ((long) MobileConfig.flash_omnistore_config << 32) | 1;

  public static final long flash_permission_nux_config_should_show_nux =
      ((long) MobileConfig.flash_permission_nux_config << 32) | 0;

  public static final long flash_update_emoji_interval_update_emoji_interval =
      ((long) MobileConfig.flash_update_emoji_interval << 32) | 0;

  public static final long mc_android_flash_typing_event_rollout_enabled =
      ((long) MobileConfig.mc_android_flash_typing_event_rollout << 32) | 0;

  public static final long qe_android_flash_prefetch_public_stories_enabled =
      ((long) MobileConfig.qe_android_flash_prefetch_public_stories << 32) | 0;

  /**
   * Five keys, 0 to 4, in alphabetical order: subtitle comes before title, and show comes before
   * small.
   */
  public static final long qe_flash_new_nux_design_universe_show_add_friends_subtitle =
      ((long) MobileConfig.qe_flash_new_nux_design_universe << 32) | 0;
  public static final long qe_flash_new_nux_design_universe_show_add_friends_title =
      ((long) MobileConfig.qe_flash_new_nux_design_universe << 32) | 1;
  public static final long qe_flash_new_nux_design_universe_show_fb_icon =
      ((long) MobileConfig.qe_flash_new_nux_design_universe << 32) | 2;
  public static final long qe_flash_new_nux_design_universe_show_plus_icon =
      ((long) MobileConfig.qe_flash_new_nux_design_universe << 32) | 3;
  public static final long qe_flash_new_nux_design_universe_small_row =
      ((long) MobileConfig.qe_flash_new_nux_design_universe << 32) | 4;

  /**
   * pymk sorts before recents, which gives 0 and 1.
   */
  public static final long qe_flash_story_universe_show_pymk =
      ((long) MobileConfig.qe_flash_story_universe << 32) | 0;
  public static final long qe_flash_story_universe_show_recents_background =
      ((long) MobileConfig.qe_flash_story_universe << 32) | 1;
}
