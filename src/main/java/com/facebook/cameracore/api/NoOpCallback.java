package com.facebook.cameracore.api;

/**
 * A callback that does nothing in response to events.
 */
public final class NoOpCallback extends SimpleCallback {

    /**
     * Stateless, so one shared instance serves all callers.
     */
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    public final void onSuccess() {
    }

    public final void onError(Throwable error) {
    }
}
