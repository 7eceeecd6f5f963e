// Stand-in for the Zenrator effects SDK (native engine and its Java side, not served by any
// registry): builds an Effect from an effect tag and a filter id.
package me.zenrator.sdk.android.renderer;

import me.zenrator.sdk.nativecalls.effectsframework.EffectsFrameworkException;

public final class EffectBuilder {
  private final String tag;
  private String filterId;

  public EffectBuilder(String tag) {
    this.tag = tag;
  }

  public EffectBuilder setFilterId(String filterId) {
    this.filterId = filterId;
    return this;
  }

  /** Throws EffectsFrameworkException without a tag. */
  public Effect build() {
    if (tag == null || tag.isEmpty()) {
      throw new EffectsFrameworkException("Effect has no tag");
    }
    return new Effect(tag, filterId);
  }
}
