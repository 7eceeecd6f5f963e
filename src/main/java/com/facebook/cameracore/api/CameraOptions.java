/*
 * Immutable set of camera settings that only CameraOptionsBuilder creates. It copies every builder
 * field once, so later builder changes do not affect an instance that was already built.
 */
package com.facebook.cameracore.api;

import com.facebook.cameracore.camera.api.FpsRange;

public final class CameraOptions {
    public final boolean autoFocus;
    public final FlashMode flashMode;
    public final FocusMode focusMode;
    public final Float exposureCompensation;
    public final boolean videoMode;
    public final FocusArea focusArea;
    public final FpsRange fpsRange;

    private CameraOptions(CameraOptionsBuilder builder) {
        this.flashMode = builder.flashMode;
        this.focusMode = builder.focusMode;
        this.exposureCompensation = builder.exposureCompensation;
        this.autoFocus = builder.autoFocus;
        this.videoMode = builder.videoMode;
        this.focusArea = builder.focusArea;
        this.fpsRange = builder.fpsRange;
    }

    /**
     * The byte argument is ignored; this constructor only gives build() a way to reach the private
     * one.
     */
    CameraOptions(CameraOptionsBuilder builder, byte b) {
        this(builder);
    }
}
