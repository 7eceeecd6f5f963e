/*
 * A camera frame's pixels, as raw bytes or image planes, with rotation and timestamp.
 */
package com.facebook.cameracore.api;

public interface Frame {
    int getRotation();

    byte[] getData();

    Plane[] getPlanes();

    long getTimestamp();
}
