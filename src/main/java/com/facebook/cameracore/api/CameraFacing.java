/*
 * Which way a camera faces; opposite() flips between the two values.
 */
package com.facebook.cameracore.api;

public enum CameraFacing {
    FRONT,
    BACK;

    public final CameraFacing opposite() {
        return this == FRONT ? BACK : FRONT;
    }
}
