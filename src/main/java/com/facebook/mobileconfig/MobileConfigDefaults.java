/*
 * Supplies hard-coded fallback values for config parameters by type. The bool and long getters
 * split a long id into a group and a key with ConfigKeyDecoder, switch on the group against the
 * MobileConfig constants and then on the key, and replace the zero-valued default only for the
 * listed pairs. Any unmatched group or key, including ANY, gives false or 0; the double and string
 * getters ignore the id.
 */
package com.facebook.mobileconfig;

import com.facebook.mobileconfig.util.ConfigKeyDecoder;

import static com.facebook.mobileconfig.MobileConfig.*;

public class MobileConfigDefaults {

    /**
     * Returns true for exactly four group and key pairs and false otherwise. For example, an id
     * decoding to group 5, flash_downloader_config, with key 1 yields true, while key 2 in that
     * group yields false.
     */
    public static boolean getBoolDefaults(long id) {
        boolean boolDefault = false;
        int group = ConfigKeyDecoder.getGroup(id);
        int key = ConfigKeyDecoder.getKey(id);
        switch (group) {
            case ANY:
                break;

            case aldrin_perf:
                break;

            case flash_app_update_config:
                break;

            case flash_autofriending_gk:
                // An empty key switch matches nothing, so this group falls back to false just as
                // groups without a key switch do.
                switch (key) {}
                break;

            case flash_cache_config:
                switch (key) {}
                break;

            case flash_download_config:
                switch (key) {}
                break;

            case flash_downloader_config:
                switch (key) {
                    case 1:
                        boolDefault = true;
                        break;
                }
                break;

            case flash_mc_server_video_stitcher:
                switch (key) {}
                break;

            case flash_native_camera_config:
                switch (key) {}
                break;

            case flash_no_mask_config:
                switch (key) {}
                break;

            case flash_omnistore_config:
                switch (key) {}
                break;

            case flash_permission_nux_config:
                switch (key) {}
                break;

            case flash_update_emoji_interval:
                break;

            case mc_android_flash_typing_event_rollout:
                switch (key) {}
                break;

            case qe_android_flash_prefetch_public_stories:
                switch (key) {}
                break;

            case qe_flash_new_nux_design_universe:
                // Two keys of this group default to true, 0 and 4; keys 1 to 3 fall through to
                // false.
                switch (key) {
                    case 0:
                        boolDefault = true;
                        break;
                    case 4:
                        boolDefault = true;
                        break;
                }
                break;

            case qe_flash_story_universe:
                switch (key) {
                    case 1:
                        boolDefault = true;
                        break;
                }
                break;

        }
        return boolDefault;
    }

    /**
     * Follows the same group-then-key lookup as getBoolDefaults but has only two non-zero entries:
     * key 2 of flash_downloader_config gives 6, and key 0 of flash_update_emoji_interval gives
     * 21600000. Every other id gives 0.
     */
    public static long getLongDefaults(long id) {
        long longDefault = 0;
        int group = ConfigKeyDecoder.getGroup(id);
        int key = ConfigKeyDecoder.getKey(id);
        switch (group) {
            case ANY:
                break;

            case aldrin_perf:
                switch (key) {}
                break;

            case flash_app_update_config:
                break;

            case flash_autofriending_gk:
                break;

            case flash_cache_config:
                break;

            case flash_download_config:
                break;

            case flash_downloader_config:
                switch (key) {
                    case 2:
                        longDefault = 6;
                        break;
                }
                break;

            case flash_mc_server_video_stitcher:
                break;

            case flash_native_camera_config:
                break;

            case flash_no_mask_config:
                break;

            case flash_omnistore_config:
                break;

            case flash_permission_nux_config:
                break;

            case flash_update_emoji_interval:
                switch (key) {
                    case 0:
                        longDefault = 21600000;
                        break;
                }
                break;

            case mc_android_flash_typing_event_rollout:
                break;

            case qe_android_flash_prefetch_public_stories:
                break;

            case qe_flash_new_nux_design_universe:
                break;

            case qe_flash_story_universe:
                break;

        }
        // Still 0 when neither the group nor the key had an entry.
        return longDefault;
    }

    /**
     * Returns 0.0 for every id; no double parameter has a non-zero default.
     */
    public static double getDoubleDefaults(long id) {
        return 0.0;
    }

    /**
     * Returns an empty string for every id, never null.
     */
    public static String getStringDefaults(long id) {
        return "";
    }

}
