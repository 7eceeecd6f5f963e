/*
 * Runs an ordered list of effects over each input texture. initialize hands every effect the
 * program factory and GL resources, and setDimensions sizes them and marks the chain ready. Until
 * setDimensions has run, processFrames does nothing; release frees each effect.
 */
package com.facebook.cameracore.mediapipeline.processing;

import android.opengl.GLES11Ext;

import com.facebook.gl.GlResources;
import com.facebook.gl.GlTrace;
import com.facebook.gl.ProgramFactory;
import com.facebook.gl.Texture;
import com.facebook.videocodec.effects.core.effect.Effect;
import com.facebook.videocodec.effects.core.effect.TrackingData;

import java.util.ArrayList;
import java.util.List;

/** This class contains the chain of rendering effects that are applied in Video Media Pipeline */
public final class EffectChain {
  private List<Effect> effects;
  private boolean ready;
  private ProgramFactory frameContext;

  public EffectChain(List<Effect> effects) {
    // A null list becomes an empty one, so every loop below runs zero times instead of failing.
    this.effects = effects != null ? effects : new ArrayList<Effect>();
    ready = false;
  }

  public final void initialize(ProgramFactory frameContext, GlResources resources) {
    this.frameContext = frameContext;
    for (Effect effect : effects) {
      effect.initialize(frameContext, resources);
    }
  }

  public final void processFrames(Texture input, float[] transformMatrix, boolean forceRender) {
    // Frames that arrive before the first setDimensions call are skipped.
    if (!ready) {
      return;
    }

    for (Effect effect : effects) {
      // Each effect learns whether the input is an external OES texture, which needs a different
      // sampler than a plain 2D texture.
      effect.prepare(input.target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frameContext);

      boolean needsRender = false;
      // With forceRender, an inactive effect still processes the frame. It renders only if process
      // returned true and the effect is active afterwards.
      if (effect.isActive() || forceRender) {
        if (effect.process(input, transformMatrix)) {
          needsRender = effect.isActive();
        }
        GlTrace.trace("FrameProcessorHelper::processFrames - " + effect.getEffectType().name());
      }

      if (needsRender) {
        effect.render();
      }
    }
  }

  public final void setDimensions(int width, int height) {
    for (Effect effect : effects) {
      effect.setDimensions(width, height);
    }
    ready = true;
  }

  public final void setTrackingData(List<TrackingEntry> trackingData) {
    for (Effect effect : effects) {
      List<TrackingData> data = new ArrayList<>();
      // Each effect gets only the entries whose effect type matches its own, or an empty list if
      // none match.
      for (TrackingEntry input : trackingData) {
        if (input.getEffectType() == effect.getEffectType()) {
          data.add(input.getData());
        }
      }
      effect.setTrackingData(data);
    }
  }

  public final void release() {
    for (Effect effect : effects) {
      effect.release();
    }
  }
}
