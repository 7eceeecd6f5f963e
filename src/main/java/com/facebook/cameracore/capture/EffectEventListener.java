/*
 * Forwards each camera frame to the effects pipeline as a frame event once attachCamera has
 * registered it with a camera.
 */
package com.facebook.cameracore.capture;

import com.facebook.cameracore.api.CameraController;
import com.facebook.cameracore.api.Frame;
import com.facebook.cameracore.api.FrameListener;
import com.facebook.cameracore.mediapipeline.events.EffectEventSink;
import com.facebook.videocodec.effects.model.events.FrameEvent;

class EffectEventListener implements FrameListener {
    private static final Class<?> TAG = EffectEventListener.class;
    /**
     * One event object is reused for every frame, and each call overwrites its frame before
     * sending.
     */
    private final FrameEvent eventDispatcher = new FrameEvent();
    private final EffectEventSink pipeline;

    public EffectEventListener(EffectEventSink pipeline) {
        this.pipeline = pipeline;
    }

    /**
     * A null camera is rejected with IllegalArgumentException before any listener is added.
     */
    final void attachCamera(CameraController camera) {
        com.google.common.base.Preconditions.checkArgument(camera != null, "Camera can't be null");
        camera.addFrameListener(this);
    }

    @Override
    public final void onFrame(Frame frame) {
        this.eventDispatcher.setFrame(frame);
        this.pipeline.sendEvent(this.eventDispatcher);
    }
}
