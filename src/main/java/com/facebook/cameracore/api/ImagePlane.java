/*
 * Implements Plane with package fields that FrameData fills directly; one constructor copies
 * another plane's bytes into a fresh buffer.
 */
package com.facebook.cameracore.api;

import java.nio.Buffer;
import java.nio.ByteBuffer;

final class ImagePlane implements Plane {
    ByteBuffer buffer;
    int rowStride;
    int pixelStride;

    private ImagePlane(Plane image) {
        ByteBuffer b = image.getBuffer();
        int capacity = b.capacity();
        // The copy has the same capacity and the same direct or heap kind as the source. The
        // source is rewound, so bytes from 0 to its limit are copied, and it is left rewound. The
        // copy is flipped so it reads from 0 up to that length.
        this.buffer = b.isDirect() ? ByteBuffer.allocateDirect(capacity) : ByteBuffer.allocate(capacity);
        ((Buffer) b).rewind();
        this.buffer.put(b);
        ((Buffer) b).rewind();
        ((Buffer) this.buffer).flip();
        this.rowStride = image.getRowStride();
        this.pixelStride = image.getPixelStride();
    }

    public final ByteBuffer getBuffer() {
        return this.buffer;
    }

    public final int getRowStride() {
        return this.rowStride;
    }

    public final int getPixelStride() {
        return this.pixelStride;
    }

    private ImagePlane() {}

    ImagePlane(byte b) {
        this();
    }

    ImagePlane(Plane image, byte b) {
        this(image);
    }
}
