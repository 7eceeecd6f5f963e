/*
 * Holds the mobile-config parameter id that is read for the should-show-NUX setting.
 */
package com.facebook.flash.app;

import com.facebook.mobileconfig.MobileConfigParams;

/**
 * Holds NUX-related config flags.
 */
final class NuxConfig {
    public static final long SHOULD_SHOW_NUX = MobileConfigParams.flash_permission_nux_config_should_show_nux;
}
