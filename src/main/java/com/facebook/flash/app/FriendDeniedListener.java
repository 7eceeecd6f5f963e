/*
 * Callback that the null-friend permission dialog invokes when its button is clicked.
 */
package com.facebook.flash.app;

public interface FriendDeniedListener {
    void onFriendDenied();
}
