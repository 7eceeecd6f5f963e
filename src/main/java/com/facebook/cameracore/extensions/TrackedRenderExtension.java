package com.facebook.cameracore.extensions;

import com.facebook.gl.GlResources;
import com.facebook.gl.ProgramFactory;
import com.facebook.gl.Texture;
import com.facebook.videocodec.effects.core.effect.EffectType;
import com.facebook.videocodec.effects.core.effect.TrackingData;
import com.facebook.videocodec.effects.pipeline.api.RenderExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A render extension slot of the pipeline's effect chain. It is active while producers of its
 * kind report tracking data, and draws nothing of its own: what it extends the output with comes
 * from those producers. It needs a frame size before it renders.
 */
abstract class TrackedRenderExtension implements RenderExtension {
  private final EffectType effectType;
  private List<TrackingData> trackingData = Collections.emptyList();
  private boolean initialized;
  private int width;
  private int height;

  TrackedRenderExtension(EffectType effectType) {
    this.effectType = effectType;
  }

  @Override
  public final void initialize(ProgramFactory programFactory, GlResources resources) {
    initialized = true;
  }

  @Override
  public final void prepare(boolean externalTexture, ProgramFactory programFactory) {
  }

  @Override
  public final boolean isActive() {
    return initialized && !trackingData.isEmpty();
  }

  /** A frame needs rendering while the extension is active and has a size. */
  @Override
  public final boolean process(Texture input, float[] transformMatrix) {
    return isActive() && width > 0 && height > 0;
  }

  @Override
  public final void render() {
  }

  @Override
  public final void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public final void setTrackingData(List<TrackingData> trackingData) {
    this.trackingData = new ArrayList<>(trackingData);
  }

  @Override
  public final void release() {
    initialized = false;
    trackingData = Collections.emptyList();
  }

  @Override
  public final EffectType getEffectType() {
    return effectType;
  }
}
