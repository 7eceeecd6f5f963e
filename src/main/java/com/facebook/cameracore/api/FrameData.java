/*
 * Holds a frame's pixels as a byte array or as a set of image planes, together with rotation and
 * timestamp. One constructor snapshots another Frame and deep-copies its planes. The other creates
 * an empty frame that a producer fills through setData, setPlane and setTimestamp.
 */
package com.facebook.cameracore.api;

import java.nio.ByteBuffer;

public final class FrameData implements Frame {
    private final int rotation;
    private final ImagePlane[] planes;
    private long timestamp;
    private byte[] data;

    public FrameData(Frame frame) {
        // A source without planes is treated as raw data, and the array itself is kept rather than
        // copied, while planes get a copy of their bytes.
        if (null == frame.getPlanes()) {
            this.planes = null;
            this.data = frame.getData();
        } else {
            this.planes = new ImagePlane[frame.getPlanes().length];
            for (int i = 0; i < this.planes.length; i++) {
                this.planes[i] = new ImagePlane(frame.getPlanes()[i], (byte)0);
            }
            this.data = null;
        }
        this.rotation = frame.getRotation();
        this.timestamp = frame.getTimestamp();
    }

    public FrameData(int numberOfPlanes, int rotation) {
        this.data = null;
        // With 0 planes the array is null, so setPlane always throws; the timestamp stays 0 until
        // it is set.
        if (numberOfPlanes == 0) {
            this.planes = null;
        } else {
            this.planes = new ImagePlane[numberOfPlanes];
        }
        this.rotation = rotation;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final Plane[] getPlanes() {
        return this.planes;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setPlane(int planeIndex, ByteBuffer buffer, int rowStride, int pixelStride) {
        if (this.planes == null) {
            throw new IllegalStateException("FrameData has been initialized with 0 planes");
        } else if (planeIndex >= this.planes.length) {
            throw new IllegalArgumentException("planeIndex is greater then the number of planes available");
        } else {
            // A plane is created on first use. Later calls reuse it and replace its buffer
            // reference, which is stored, not copied. A negative index fails on the array access.
            if (this.planes[planeIndex] == null) {
                this.planes[planeIndex] = new ImagePlane((byte)0);
            }
            this.planes[planeIndex].buffer = buffer;
            this.planes[planeIndex].rowStride = rowStride;
            this.planes[planeIndex].pixelStride = pixelStride;
        }
    }
}
