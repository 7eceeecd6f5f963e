/*
 * Immutable pairing of a SurfaceTexture with its width and height; PreviewConfig keeps a list of
 * these.
 */
package com.facebook.cameracore.api;

import android.graphics.SurfaceTexture;

public final class SurfaceOutput {
    public final SurfaceTexture texture;
    public final int width;
    public final int height;

    public SurfaceOutput(SurfaceTexture texture, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
    }
}
