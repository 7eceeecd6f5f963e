/*
 * Forwards effect attach and detach notices to a CaptureController through a weak reference.
 * Holding the listener therefore does not keep the controller alive, and notices that arrive after
 * it has been collected are ignored.
 */
package com.facebook.cameracore.capture;

import com.facebook.videocodec.effects.model.base.Effect;
import com.facebook.videocodec.effects.model.base.EffectStatus;
import com.facebook.videocodec.effects.model.base.EffectStatusListener;

import java.lang.ref.WeakReference;

final class WeakEffectListener implements EffectStatusListener {
    private final WeakReference<CaptureController> owner;

    WeakEffectListener(CaptureController owner) {
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public final void onEffectAttached(Effect effect, EffectStatus status) {
        // A collected controller yields null, and the notice is then dropped.
        CaptureController controller = this.owner.get();
        if (controller != null) {
            controller.onEffectAttached(effect, status);
        }
    }

    @Override
    public final void onEffectDetached(Effect effect, EffectStatus status) {
        CaptureController controller = this.owner.get();
        if (controller != null) {
            controller.onEffectDetached(effect, status);
        }
    }
}
