// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the pixel format a frame renderer wants its camera frames in.
package com.facebook.videocodec.effects.renderer.base;

public enum RenderFormat {
  /** Luminance only: the Y plane of the frame. */
  LUM,
  RGBA
}
