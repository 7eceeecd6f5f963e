/*
 * Callback that the first-deny and welcome permission dialogs invoke when their button is clicked.
 */
package com.facebook.flash.app;

public interface PermissionDenyListener {
    void onPermissionDenied();
}
