// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): which effect output a target shows: the live one, or the one for captures.
package com.facebook.videocodec.effects.common;

public enum EffectSource {
  DEFAULT,
  CAPTURE
}
