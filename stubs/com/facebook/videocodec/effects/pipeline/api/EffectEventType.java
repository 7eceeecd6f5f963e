// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): the events of the capture pipeline's inputs.
package com.facebook.videocodec.effects.pipeline.api;

public enum EffectEventType implements com.facebook.videocodec.effects.api.model.EffectEventType {
  INPUT_PREVIEW_SIZE(true),
  INPUT_ROTATION(true),
  INPUT_FACING(true),
  INPUT_MIRRORING(true),
  TOUCH_INPUT_CONFIG(true),
  PREVIEW_VIEW_SIZE(true),
  INPUT_FRAME(false),
  PREVIEW_STARTED(false),
  PREVIEW_STOPPED(false),
  TAKE_PICTURE(false);

  private final boolean rendererOnly;

  EffectEventType(boolean rendererOnly) {
    this.rendererOnly = rendererOnly;
  }

  @Override
  public boolean isRendererOnly() {
    return rendererOnly;
  }
}
