// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): which camera feeds the engine.
package me.zenrator.sdk.nativecalls.effectsframework;

public enum CameraPosition {
  FRONT,
  BACK
}
