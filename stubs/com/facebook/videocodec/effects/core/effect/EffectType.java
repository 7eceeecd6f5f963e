// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the kinds of core effects; tracking data goes to the effects of its kind.
package com.facebook.videocodec.effects.core.effect;

public enum EffectType {
  /** Effects that frame renderers such as face masks draw. */
  FRAME_RENDERER,
  /** Extensions drawn into the primary output. */
  PRIMARY_EXTENSION,
  /** Extensions drawn into the secondary outputs. */
  SECONDARY_EXTENSION
}
