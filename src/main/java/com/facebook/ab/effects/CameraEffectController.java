/*
 * Forwards camera frame geometry and preview frames to the EffectsEngine and its service host.
 * setFrameParams stores size, rotation and mirroring, copies width into outputWidth and pushes
 * them all to the engine at once. renderFrame reuses those stored values for every frame, so
 * frames sent before any setFrameParams call carry zero sizes. isTrackerReady reports false while
 * the host has no face tracker data provider.
 */
package com.facebook.ab.effects;

import com.facebook.cameracore.api.Frame;
import com.facebook.cameracore.api.FrameData;
import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHost;

import me.zenrator.sdk.nativecalls.effectsframework.EffectsEngine;

public final class CameraEffectController {
  private final EffectsEngine session;
  private final EffectCallback callback;
  private int width;
  private int height;
  private int outputWidth;
  private int rotation;
  private boolean mirrored;

  public CameraEffectController(EffectsEngine session) {
    this.session = session;

    // Created once per controller; getCallback always returns this same instance.
    callback = new EffectCallback() {
      private final FrameData data = new FrameData(0, 17);
    };
  }

  public final void setFrameParams(int width, int height, int rotation, boolean mirrored) {
    this.width = width;
    this.height = height;
    this.rotation = rotation;
    this.mirrored = mirrored;
    this.outputWidth = width;

    applyFrameParams();
  }

  private void applyFrameParams() {
    session.setCameraParams(width, height, outputWidth, rotation, mirrored);
  }

  public final void renderFrame(Frame frame) {
    EffectServiceHost service = session.getEffectServiceHost();
    // A null frame or a host that is not ready drops the frame; nothing is queued for later.
    if (frame != null && service.isReady()) {
      session.getEffectServiceHost().updateFrame(frame, width, height, rotation, mirrored);
    }
  }

  public final boolean isTrackerReady() {
    return session.getEffectServiceHost().getFaceTrackerDataProvider() != null ? session.getEffectServiceHost().getFaceTrackerDataProvider().isFaceTrackerReady() : false;
  }

  public final EffectCallback getCallback() {
    return callback;
  }
}
