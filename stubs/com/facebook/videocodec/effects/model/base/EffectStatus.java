// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): what an attached effect needs: the input events it listens to.
package com.facebook.videocodec.effects.model.base;

import com.facebook.videocodec.effects.pipeline.api.EffectEventType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class EffectStatus {
  private final List<EffectEventType> eventTypes;

  public EffectStatus(EffectEventType... eventTypes) {
    this.eventTypes = Collections.unmodifiableList(Arrays.asList(eventTypes));
  }

  public List<EffectEventType> getEventTypes() {
    return eventTypes;
  }
}
