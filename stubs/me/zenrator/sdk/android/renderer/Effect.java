// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): an effect to load: its key (the effect path or tag) and its label
// (the filter id).
package me.zenrator.sdk.android.renderer;

public final class Effect {
  private final String key;
  private final String label;

  Effect(String key, String label) {
    this.key = key;
    this.label = label;
  }

  public String getKey() {
    return key;
  }

  public String getLabel() {
    return label;
  }
}
