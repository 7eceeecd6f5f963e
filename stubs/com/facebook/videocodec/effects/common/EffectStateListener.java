// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): hears that the effects available changed, with their analytics info.
package com.facebook.videocodec.effects.common;

import java.util.Map;

public interface EffectStateListener {
  void onEffectStateChanged(Map<String, String> effectsAvailable);
}
