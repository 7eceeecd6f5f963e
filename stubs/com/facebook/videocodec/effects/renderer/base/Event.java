// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): an event on an effect renderer's EventBus. A sticky event stays on the bus
// and also reaches subscribers that come later.
package com.facebook.videocodec.effects.renderer.base;

public interface Event {
  EventType getType();

  boolean isSticky();
}
