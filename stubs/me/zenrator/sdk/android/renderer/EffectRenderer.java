// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): renders an engine's effects on the GL thread, through the SDK's
// NativeRenderer over the engine's EffectsFramework.
package me.zenrator.sdk.android.renderer;

import me.zenrator.sdk.android.facetracker.FaceTracker;
import me.zenrator.sdk.android.util.RendererConfig;
import me.zenrator.sdk.nativecalls.effectsframework.EffectsEngine;
import me.zenrator.sdk.nativecalls.effectsframework.EffectsFramework;

public final class EffectRenderer {
  private final EffectsFramework framework;
  private final NativeRenderer nativeRenderer;

  public EffectRenderer(RendererConfig config, EffectsEngine engine) {
    this.framework = engine.getEffectsFramework();
    this.nativeRenderer = new NativeRenderer(config.getDisplayInfo(), framework);
  }

  public void init() {
    nativeRenderer.start();
  }

  public void setSize(int width, int height) {
    nativeRenderer.setSize(width, height);
    nativeRenderer.updateViewport(width, height);
  }

  public void setInputTexture(int textureId, int target) {
    framework.setInputTexture(textureId, target);
  }

  public boolean render(float[] cameraTransform, float[] groundTransform, float[] projectionTransform, long timestamp) {
    return nativeRenderer.doFrame(groundTransform, projectionTransform, cameraTransform, timestamp);
  }

  /** A null effect unloads the current one. */
  public void setEffect(Effect effect) {
    nativeRenderer.setConfig(effect == null
        ? null
        : new RendererConfigBuilder(effect.getKey()).setLabel(effect.getLabel()).build());
  }

  public void release() {
    nativeRenderer.stop();
  }

  public void setFaceTracker(FaceTracker faceTracker) {
    nativeRenderer.setSession(faceTracker);
  }

  /** Listeners add up; each hears of face count changes. */
  public void setFaceCountListener(FaceCountListener listener) {
    nativeRenderer.addListener(listener);
  }

  public void setInputReset(boolean inputReset) {
    framework.setInputReset(inputReset);
  }
}
