/*
 * A completion callback type whose single method, onComplete, takes no arguments and returns
 * nothing.
 */
package com.facebook.flash.app.callback;

public interface ResultCallback {
    void onComplete();
}
