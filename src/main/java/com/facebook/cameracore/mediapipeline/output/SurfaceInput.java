/*
 * Wraps a caller-supplied Surface of fixed size as an output target for an EglContext. Attach
 * stores the context and announces the surface to it. Detach announces its removal and forgets it,
 * while disconnect and release forget it silently.
 */
package com.facebook.cameracore.mediapipeline.output;

import android.view.Surface;

import com.facebook.cameracore.mediapipeline.processing.EglContext;
import com.facebook.cameracore.mediapipeline.processing.SurfaceProvider;

public final class SurfaceInput implements SurfaceProvider {
    private EglContext consumer;
    private int height;
    private Surface surface;
    private int width;

    public SurfaceInput(Surface surface, int width, int height) {
        // Only the constructor rejects null; disconnect and detach later set the field to null,
        // which the null checks below cover.
        if (surface == null) {
            throw new IllegalArgumentException("surface cannot be null");
        }
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void attach(EglContext eglContext) {
        this.consumer = eglContext;
        if (this.surface != null) {
            eglContext.onSurfaceCreated(this, this.surface);
        }
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final void disconnect() {
        // Clears the surface without telling the consumer, unlike detach, so isReady turns false
        // and a later attach announces nothing.
        this.surface = null;
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void release() {
        disconnect();
    }

    @Override
    public final boolean isReady() {
        return this.surface != null && this.surface.isValid();
    }

    public final void detach() {
        if (this.surface != null) {
            // The consumer is told only if attach ran; the surface is then dropped either way, so
            // a second detach does nothing.
            if (this.consumer != null) {
                this.consumer.onSurfaceDestroyed(this);
            }
            this.surface = null;
        }
    }
}
