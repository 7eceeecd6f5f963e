package com.facebook.cameracore.mediapipeline.processing;

/**
 * A single readiness query. RenderManager keeps its own private isReady instead.
 */
public interface Ready {
    boolean isReady();

    /** The output is turned a quarter, so its width and height swap. */
    boolean isRotated();
}
