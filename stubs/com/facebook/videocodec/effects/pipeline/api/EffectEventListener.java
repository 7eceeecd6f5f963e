// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): a listener for the capture pipeline's input events.
package com.facebook.videocodec.effects.pipeline.api;

import com.facebook.videocodec.effects.model.base.EffectStatusListener;

public interface EffectEventListener extends com.facebook.videocodec.effects.api.model.EffectListener {
  /** Where the listener reports its effect attaching to and detaching from the capture. */
  void bindEffectListener(EffectStatusListener listener);
}
