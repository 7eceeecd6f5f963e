// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the events an effect renderer subscribes to.
package com.facebook.videocodec.effects.renderer.base;

public enum EventType {
  ZENRATOR_EFFECT,
  INPUT_RESET,
  INPUT_PREVIEW_SIZE,
  INPUT_FACING,
  INPUT_ROTATION,
  INPUT_PREVIEW,
  TOUCH_INPUT_CONFIG,
  INPUT_START_RECORDING,
  INPUT_STOP_RECORDING,
  INPUT_CAPTURE_PHOTO,
  PREVIEW_VIEW_SIZE
}
