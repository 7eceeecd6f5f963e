/*
 * Passes each effect event to a CaptureController's registerEffect through a weak reference, so
 * the sink does not keep the controller alive.
 */
package com.facebook.cameracore.capture;

import com.facebook.cameracore.mediapipeline.events.EffectEventSink;
import com.facebook.videocodec.effects.model.base.EffectEvent;

import java.lang.ref.WeakReference;

final class WeakPipelineListener implements EffectEventSink {
    private final WeakReference<CaptureController> owner;

    public WeakPipelineListener(CaptureController owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public final void sendEvent(EffectEvent effect) {
        CaptureController controller = this.owner.get();
        if (controller != null) {
            // Events are silently dropped once the controller has been garbage collected.
            controller.registerEffect(effect);
        }
    }
}
