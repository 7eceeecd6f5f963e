// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): an effect that takes part in a capture, listening to the pipeline events that its
// status asks for.
package com.facebook.videocodec.effects.model.base;

import com.facebook.videocodec.effects.pipeline.api.EffectEventListener;

public interface Effect {
  EffectEventListener getEventListener();
}
