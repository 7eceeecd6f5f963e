// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): draws an effect over the input texture into the current GL target.
package com.facebook.videocodec.effects.renderer.base;

import com.facebook.gl.ProgramFactory;
import com.facebook.gl.Texture;

public interface FrameRenderer {
  boolean isEnabled();

  /** Called with a current GL context before the first render. */
  void init(ProgramFactory programFactory);

  void finishFrame(boolean putPboSyncFenceBeforeRead, ProgramFactory programFactory);

  void release();

  void onSurfaceChanged(int width, int height);

  /** Returns whether anything was drawn. */
  boolean render(
      Texture texture,
      float[] cameraTransform,
      float[] groundTransform,
      float[] projectionTransform,
      long timestamp);

  RenderFormat getRenderFormat();
}
