// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): an engine failure, unchecked.
package me.zenrator.sdk.nativecalls.effectsframework;

public class EffectsFrameworkException extends RuntimeException {
  public EffectsFrameworkException(String message) {
    super(message);
  }
}
