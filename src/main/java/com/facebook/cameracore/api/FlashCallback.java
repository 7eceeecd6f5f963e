package com.facebook.cameracore.api;

/**
 * Callback to receive flash events.
 * When re-using a flash screen within a control flow, a callback can be used to sync UI changes or
 * other events with the flash itself.
 */
public interface FlashCallback {
    /**
     * Called when the flash has been shown.
     */
    void onShown();
}
