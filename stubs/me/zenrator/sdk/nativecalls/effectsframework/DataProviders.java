// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): the engine's data providers, taken from its effect service host.
package me.zenrator.sdk.nativecalls.effectsframework;

import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHost;
import com.facebook.cameracore.mediapipeline.dataproviders.facetracker.interfaces.FaceTrackerDataProvider;

public final class DataProviders {
  private final EffectsEngine engine;

  DataProviders(EffectsEngine engine) {
    this.engine = engine;
  }

  /** Null while the host has no face tracker. */
  public FaceTrackerDataProvider getFaceTrackerDataProvider() {
    EffectServiceHost host = engine.getEffectServiceHost();
    return host == null ? null : host.getFaceTrackerDataProvider();
  }
}
