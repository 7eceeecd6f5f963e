package com.facebook.cameracore.api;

/**
 * The result of starting a camera preview; an {@link ActionCallback}.
 */
public interface PreviewCallback extends ActionCallback {
}
