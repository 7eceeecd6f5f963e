/*
 * Delivers one boolean result, which CameraController uses for autofocus outcomes.
 */
package com.facebook.cameracore.api;

public interface BooleanCallback {
    void onResult(boolean result);
}
