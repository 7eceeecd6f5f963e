package com.facebook.cameracore.api;

/**
 * The camera of a camera session, as the app holds it: a {@link CameraController}, with tap to
 * focus at a point of the preview given in [0, 1] view coordinates.
 */
public interface CameraDevice extends CameraController {
    default void focusAt(float x, float y) {
        setFocusPoint(x, y);
    }
}
