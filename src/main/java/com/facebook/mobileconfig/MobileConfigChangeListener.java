/*
 * Callback contract: getConfigSpecifier returns an int specifier, and onConfigChanged receives a
 * changed config group ID.
 */
package com.facebook.mobileconfig;

public interface MobileConfigChangeListener {
    public static final int ANY = -1;
    public static final String ANY_CONFIG = "MOBILE_CONFIG_ANY";

    public int getConfigSpecifier();
    public void onConfigChanged(int configGroupID);
}
