// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): an effect run on each frame of the pipeline's input: prepared, processed
// when active, then rendered.
package com.facebook.videocodec.effects.core.effect;

import com.facebook.gl.GlResources;
import com.facebook.gl.ProgramFactory;
import com.facebook.gl.Texture;

import java.util.List;

public interface Effect {
  void initialize(ProgramFactory programFactory, GlResources resources);

  /** externalTexture is true for an external OES input texture. */
  void prepare(boolean externalTexture, ProgramFactory programFactory);

  boolean isActive();

  /** Returns whether the frame needs rendering. */
  boolean process(Texture input, float[] transformMatrix);

  void render();

  void setDimensions(int width, int height);

  void setTrackingData(List<TrackingData> trackingData);

  void release();

  EffectType getEffectType();
}
