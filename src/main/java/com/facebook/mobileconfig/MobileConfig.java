/*
 * Numeric config group IDs, numbered 0 to 15 without gaps. MobileConfigDefaults switches on these
 * values after decoding a group from a config id, so renumbering one changes which defaults it
 * returns.
 */
package com.facebook.mobileconfig;

public final class MobileConfig {

    /**
     * Wildcard group value, outside the 0 to 15 range; MobileConfigDefaults matches it but leaves
     * the zero default in place.
     */
    public static final int ANY = -1;
    public static final int aldrin_perf = 0;
    public static final int flash_app_update_config = 1;
    public static final int flash_autofriending_gk = 2;
    public static final int flash_cache_config = 3;
    public static final int flash_download_config = 4;
    public static final int flash_downloader_config = 5;
    public static final int flash_mc_server_video_stitcher = 6;
    public static final int flash_native_camera_config = 7;
    public static final int flash_no_mask_config = 8;
    public static final int flash_omnistore_config = 9;
    public static final int flash_permission_nux_config = 10;
    public static final int flash_update_emoji_interval = 11;
    public static final int mc_android_flash_typing_event_rollout = 12;
    public static final int qe_android_flash_prefetch_public_stories = 13;
    public static final int qe_flash_new_nux_design_universe = 14;
    public static final int qe_flash_story_universe = 15;
}
