/*
 * Holds the MobileConfig parameter constant for autofriending, as a long.
 */
package com.facebook.flash.app.settings;

import com.facebook.mobileconfig.MobileConfigParams;

final class AutofriendingFlags {
    public static final long autofriendingEnabled = MobileConfigParams.flash_autofriending_gk_autofriending_enabled;
}
