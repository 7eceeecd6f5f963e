package com.facebook.flash.app.friends;

/**
 * The color of views presenting button actions related to Friend relationships.
 */
public enum FriendButtonColor {
    /**
     * Every bind method in FriendActionButtons handles exactly these two constants. Any other
     * constant throws there.
     */
    GREEN, ORANGE
}
