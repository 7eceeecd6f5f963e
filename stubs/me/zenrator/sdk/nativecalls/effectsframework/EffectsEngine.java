// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): the engine behind an effect pipeline: its effect service host (made by
// the app's factory on first use), its renderer (EffectsFramework) and the camera parameters of the
// input.
package me.zenrator.sdk.nativecalls.effectsframework;

import android.content.Context;

import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHost;
import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHostFactory;
import com.facebook.cameracore.mediapipeline.services.touch.interfaces.TouchService;

public final class EffectsEngine {
  private final Context context;
  private final EffectServiceHostFactory hostFactory;
  private final EffectsFramework framework;
  private EffectServiceHost host;
  private CameraPosition cameraPosition = CameraPosition.BACK;
  private int frameWidth;
  private int frameHeight;
  private int outputWidth;
  private int rotation;
  private boolean mirrored;
  private TouchService touchInput;
  private int inputChanges;

  public EffectsEngine(Context context, EffectServiceHostFactory hostFactory) {
    this.context = context;
    this.hostFactory = hostFactory;
    this.framework = new EffectsFramework(new DataProviders(this));
  }

  public synchronized EffectServiceHost getEffectServiceHost() {
    if (host == null) {
      host = hostFactory.createEffectServiceHost();
    }
    return host;
  }

  public EffectsFramework getEffectsFramework() {
    return framework;
  }

  public synchronized void setCameraParams(int width, int height, int outputWidth, int rotation, boolean mirrored) {
    this.frameWidth = width;
    this.frameHeight = height;
    this.outputWidth = outputWidth;
    this.rotation = rotation;
    this.mirrored = mirrored;
  }

  /** Drops the loaded effect and stops the effect on the host. */
  public synchronized void reset() {
    framework.unloadEffect();
    if (host != null) {
      host.stopEffect();
    }
  }

  /** The input changed (size, facing, rotation or capture state); the engine re-reads it. */
  public synchronized void onInputChanged() {
    inputChanges++;
  }

  public synchronized void setTouchInput(TouchService touchInput) {
    this.touchInput = touchInput;
  }

  public synchronized void setCameraPosition(CameraPosition cameraPosition) {
    this.cameraPosition = cameraPosition;
  }
}
