// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): what an effect producer reports each frame: its kind and its analytics
// metadata (filter_id, filter_type).
package com.facebook.videocodec.effects.core.effect;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class TrackingData {
  private final EffectType effectType;
  private final Map<String, String> metadata;

  public TrackingData(EffectType effectType, Map<String, String> metadata) {
    this.effectType = effectType;
    this.metadata = Collections.unmodifiableMap(new HashMap<>(metadata));
  }

  public EffectType getEffectType() {
    return effectType;
  }

  public Map<String, String> getMetadata() {
    return metadata;
  }
}
