/*
 * One image plane: its pixel buffer and its row and pixel strides.
 */
package com.facebook.cameracore.api;

import java.nio.ByteBuffer;

public interface Plane {
    ByteBuffer getBuffer();

    int getRowStride();

    int getPixelStride();
}
