// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): camera facing in model events.
package com.facebook.videocodec.effects.model.events;

public enum FacingType {
  FRONT,
  BACK
}
