/*
 * Collects camera settings through chainable setters and turns them into an immutable
 * CameraOptions.
 */
package com.facebook.cameracore.api;

import com.facebook.cameracore.camera.api.FpsRange;

public final class CameraOptionsBuilder {
    boolean videoMode;
    FlashMode flashMode = null;
    FocusMode focusMode = null;
    Float exposureCompensation = null;
    /**
     * Defaults are autofocus on, video mode off and every other setting null.
     */
    boolean autoFocus = true;
    FocusArea focusArea = null;
    FpsRange fpsRange = null;

    public CameraOptionsBuilder() {
    }

    public final CameraOptionsBuilder setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
        return this;
    }

    public final CameraOptionsBuilder setExposureCompensation(Float exposureCompensation) {
        this.exposureCompensation = exposureCompensation;
        return this;
    }

    public final CameraOptionsBuilder setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        return this;
    }

    /**
     * Each call makes a new CameraOptions from the current values, so the builder can be reused
     * afterwards.
     */
    public final CameraOptions build() {
        return new CameraOptions(this, (byte)0);
    }
}
