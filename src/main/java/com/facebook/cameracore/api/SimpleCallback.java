package com.facebook.cameracore.api;

/**
 * This implementation simplifies implementing an ActionCallback in case an operation cannot be cancelled.
 */
public abstract class SimpleCallback implements ActionCallback {
    /**
     * Cancellation is ignored; subclasses still supply onSuccess and onError.
     */
    public void onCancel() {
    }
}
