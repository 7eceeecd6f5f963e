/*
 * A callback type with one no-argument, no-result method, onAction.
 */
package com.facebook.flash.app.callback;

public interface ActionListener {
    void onAction();
}
