package com.facebook.cameracore.mediapipeline.processing;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.facebook.cameracore.api.Frame;
import com.facebook.cameracore.camera3.FrameStats;
import com.facebook.gl.FramebufferHandle;
import com.facebook.gl.ProgramFactory;
import com.facebook.gl.Texture;
import com.facebook.videocodec.effects.common.EffectSource;
import com.facebook.videocodec.effects.core.effect.TrackingData;
import com.facebook.videocodec.effects.pipeline.gl.GlObjectFactory;
import com.facebook.videocodec.effects.renderer.base.FrameRenderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Renders the effects of the tracked effect producers over the input frame into an offscreen
 * framebuffer, which the RenderManager then draws to the outputs. The input is drawn upright
 * into the framebuffer first; each active producer whose pipeline is a FrameRenderer draws over
 * it. Runs on the render thread, except getCaptureEffects.
 */
public final class EffectsPipeline {
  private static final float[] FULL_QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

  private final ProgramFactory programFactory;
  private final GlObjectFactory renderer;
  private final List<TrackingEntry> tracking = new CopyOnWriteArrayList<>();
  private final Set<FrameRenderer> initializedRenderers = new HashSet<>();
  private boolean framebufferReady;
  private int frameWidth;
  private int frameHeight;

  public EffectsPipeline(ProgramFactory programFactory, GlObjectFactory renderer) {
    this.programFactory = programFactory;
    this.renderer = renderer;
  }

  /** Entries already tracked are not added twice. */
  public void addTracking(List<TrackingEntry> entries) {
    for (TrackingEntry entry : entries) {
      if (!tracking.contains(entry)) {
        tracking.add(entry);
      }
    }
  }

  public void removeTracking(List<TrackingEntry> entries) {
    tracking.removeAll(entries);
  }

  /**
   * One FrameStats per active producer, its metadata being what the producer reports (filter_id,
   * filter_type).
   */
  public List<FrameStats> getCaptureEffects() {
    List<FrameStats> stats = new ArrayList<>();
    for (TrackingEntry entry : tracking) {
      if (entry.isActive()) {
        TrackingData data = entry.getData();
        FrameStats frameStats = new FrameStats();
        frameStats.hasData = data != null;
        frameStats.metadata = data != null ? data.getMetadata() : null;
        stats.add(frameStats);
      }
    }
    return stats;
  }

  public ProgramFactory getEffectContext() {
    return programFactory;
  }

  public void onFramebufferCreated() {
    framebufferReady = true;
    renderer.init(programFactory);
  }

  /** The frame renderers are released with the framebuffer and set up again on the next one. */
  public void onFramebufferReleased() {
    framebufferReady = false;
    for (FrameRenderer frameRenderer : initializedRenderers) {
      frameRenderer.release();
    }
    initializedRenderers.clear();
  }

  public void setFrameSize(int width, int height) {
    frameWidth = width;
    frameHeight = height;
    for (FrameRenderer frameRenderer : initializedRenderers) {
      frameRenderer.onSurfaceChanged(width, height);
    }
  }

  /**
   * Draws the input and the active effects of trackingData into a framebuffer from the pool, which
   * the caller recycles. Returns null while there is no framebuffer.
   */
  public FramebufferHandle processFrame(
      Frame frameData,
      Texture input,
      Framebuffer framebuffer,
      float[] textureMatrix,
      float[] rotationMatrix,
      float[] transformMatrix,
      List<TrackingEntry> trackingData) {
    if (!framebufferReady || !framebuffer.isInitialized() || input == null) {
      return null;
    }
    long timestampMs = frameData != null && frameData.getTimestamp() > 0
        ? frameData.getTimestamp() / 1000000L
        : System.nanoTime() / 1000000L;
    FramebufferHandle handle = framebuffer.obtain();
    handle.bind();
    GLES20.glClearColor(0f, 0f, 0f, 1f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

    renderer.setInputTexture(input);
    renderer.configure(input.target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES, programFactory);
    renderer.setVertexPositions(FULL_QUAD);
    renderer.setEffectSource(EffectSource.DEFAULT);
    renderer.render(null, textureMatrix, rotationMatrix, null, timestampMs);

    for (TrackingEntry entry : trackingData) {
      FrameRenderer frameRenderer = frameRendererOf(entry);
      if (frameRenderer == null || !entry.isActive() || !frameRenderer.isEnabled()) {
        continue;
      }
      if (initializedRenderers.add(frameRenderer)) {
        frameRenderer.init(programFactory);
        frameRenderer.onSurfaceChanged(frameWidth, frameHeight);
      }
      frameRenderer.render(input, textureMatrix, transformMatrix, null, timestampMs);
      frameRenderer.finishFrame(false, programFactory);
    }
    FramebufferHandle.unbind();
    return handle;
  }

  private static FrameRenderer frameRendererOf(TrackingEntry entry) {
    if (entry instanceof EffectHandle && ((EffectHandle) entry).getService() instanceof FrameRenderer) {
      return (FrameRenderer) ((EffectHandle) entry).getService();
    }
    return null;
  }
}
