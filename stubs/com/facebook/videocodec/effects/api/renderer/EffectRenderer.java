// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): draws the input texture, through the effect source's output, into the
// current GL target.
package com.facebook.videocodec.effects.api.renderer;

import com.facebook.gl.ProgramFactory;
import com.facebook.gl.Texture;
import com.facebook.videocodec.effects.common.EffectSource;

public interface EffectRenderer {
  /** externalTexture selects the sampler for an external OES input texture. */
  void configure(boolean externalTexture, ProgramFactory programFactory);

  void init(ProgramFactory programFactory);

  void setInputTexture(Texture texture);

  /** Quad corners as a triangle strip: (x0,y0), (x1,y0), (x0,y1), (x1,y1) in clip space. */
  void setVertexPositions(float[] positions);

  void setEffectSource(EffectSource source);

  /**
   * Draws the input texture. A null texture draws the one set by setInputTexture; a null matrix
   * counts as identity. Returns whether anything was drawn.
   */
  boolean render(
      Texture texture,
      float[] textureTransform,
      float[] outputTransform,
      float[] projectionTransform,
      long timestamp);
}
