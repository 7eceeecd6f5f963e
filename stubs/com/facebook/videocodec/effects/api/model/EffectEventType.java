// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the kind of an effect event. Renderer-only events concern drawing alone and
// are handled on the render thread; the others also change what the capture reports.
package com.facebook.videocodec.effects.api.model;

public interface EffectEventType {
  boolean isRendererOnly();
}
