/*
 * Tracks the Surface of a SurfaceView and relays its lifecycle to an EglContext. Attach registers
 * this object as a holder callback. After that, surfaceCreated, surfaceChanged and
 * surfaceDestroyed keep the surface field current and forward to the consumer while one is set.
 * Methods that touch consumer and surface are synchronized, so holder callbacks and pipeline calls
 * see them consistently. Width and height are read live from the view.
 */
package com.facebook.cameracore.mediapipeline.output;

import android.annotation.TargetApi;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.cameracore.mediapipeline.processing.EglContext;
import com.facebook.cameracore.mediapipeline.processing.SurfaceProvider;

@TargetApi(14)
public final class SurfaceViewInput implements SurfaceHolder.Callback, SurfaceProvider {
    private EglContext consumer;
    /**
     * Set true in the constructor and not changed here; isReady also needs a valid surface.
     */
    private boolean ready;
    private Surface surface;
    private final SurfaceView surfaceView;

    public SurfaceViewInput(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.ready = true;
    }

    @Override
    public final synchronized void attach(EglContext eglContext) {
        this.consumer = eglContext;
        this.surfaceView.getHolder().addCallback(this);
        Surface surface = this.surfaceView.getHolder().getSurface();
        // A surface that already exists is announced now, since a callback added after creation
        // does not get surfaceCreated for it.
        if (surface != null && surface.isValid()) {
            this.surface = surface;
            this.consumer.onSurfaceCreated(this, this.surface);
        }
    }

    @Override
    public final synchronized boolean isReady() {
        return this.ready && this.surface != null && this.surface.isValid();
    }

    @Override
    public final int getWidth() {
        return this.surfaceView.getWidth();
    }

    @Override
    public final int getHeight() {
        return this.surfaceView.getHeight();
    }

    @Override
    public final synchronized void disconnect() {
        // Only the consumer is cleared; the callback stays registered and the surface is still
        // tracked, but nothing is forwarded.
        this.consumer = null;
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final synchronized void release() {
        disconnect();
        // Unregistering stops any later holder events from reaching this object.
        this.surfaceView.getHolder().removeCallback(this);
        this.surface = null;
    }

    @Override
    public final synchronized void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Stored even when no consumer is set, so isReady still reflects the surface after
        // disconnect.
        this.surface = surfaceHolder.getSurface();
        if (this.consumer != null) {
            this.consumer.onSurfaceCreated(this, this.surface);
        }
    }

    @Override
    public final synchronized void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (this.consumer != null) {
            this.consumer.onSurfaceChanged(this);
        }
    }

    @Override
    public final synchronized void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (this.consumer != null) {
            // The consumer is told before the field is cleared.
            this.consumer.onSurfaceDestroyed(this);
        }
        this.surface = null;
    }
}
