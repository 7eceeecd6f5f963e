/*
 * Wraps a RenderManager so that nearly all its work runs on one HandlerThread. Public methods pack
 * their argument into a message with a numeric code, and PipelineHandler calls dispatchMessage on
 * that thread, which maps the code to a RenderManager call. RenderManager receives this object and
 * two relay callbacks, and their surface and frame events come back through the same queue.
 * Because one looper drains the queue, queued calls run in the order they were queued. Getters,
 * reset, synchronous events, and renderAll on the pipeline thread bypass the queue; pause shuts
 * everything down and quits the thread.
 */
package com.facebook.cameracore.mediapipeline.processing;

import android.annotation.TargetApi;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;
import android.view.Surface;

import com.facebook.gl.EglSurfaceFactory;
import com.facebook.gl.Texture;
import com.facebook.videocodec.effects.core.config.EffectSettings;
import com.facebook.videocodec.effects.core.effect.Effect;

import java.util.List;
import java.util.Set;

@TargetApi(15)
public final class MediaPipeline implements InputConfig, FrameCallback, EventDispatcher {
  private final RenderManager pipeline;
  private final HandlerThread thread;
  final PipelineHandler handler;
  final ErrorListener listener;

  public MediaPipeline(ErrorListener listener,
                       HandlerThread thread,
                       EffectsPipeline pool,
                       EglSurfaceFactory glResources,
                       Framebuffer framebuffer,
                       EffectSettings settings,
                       List<Effect> effects,
                       String label) {
    this.listener = listener;
    this.thread = thread;
    this.pipeline = new RenderManager(
        pool,
        glResources,
        framebuffer,
        settings,
        label,
        new EffectCallbacks(MediaPipeline.this),
        new FrameListener(this),
        MediaPipeline.this,
        MediaPipeline.this,
        effects
    );

    // The thread must be started before getLooper, which otherwise returns null. The handler is
    // bound to that looper, so everything it dispatches runs on this thread.
    thread.start();
    handler = new PipelineHandler(MediaPipeline.this, thread.getLooper());
  }

  /**
   * Replace the current input; pending render requests are dropped.
   */
  public final void setInput(final FrameInput session) {
    sendMessage(7, session);
  }

  /**
   * Update the tracking data passed to the effects.
   */
  public final void updateEffects(final List<TrackingEntry> trackingData) {
    sendMessage(15, trackingData);
  }

  /**
   * Shut down the pipeline and quit its thread.
   */
  public final void pause() {
    handler.sendEmptyMessage(14);
  }

  public final void stop() {
    handler.sendEmptyMessage(5);
  }

  /**
   * Render on the pipeline thread, posting a request when called from another thread.
   */
  @Override
  public final void renderAll() {
    // When a render is requested from the pipeline thread itself, for example while it handles a
    // message, it runs at once instead of being queued.
    if (Thread.currentThread() == thread) {
      pipeline.renderAll();
    } else {
      handler.sendEmptyMessage(3);
    }
  }

  @Override
  public final RenderEvent obtainRenderEvent() {
    return pipeline.obtainRenderEvent();
  }

  @Override
  public final void dispatchEvent(RenderEvent event) {
    // Async kinds are queued as code 12 and run later on the pipeline thread; other kinds run
    // synchronously on the caller's thread.
    if (event.kind.isAsync()) {
      sendMessage(12, event);
    } else {
      pipeline.dispatchEvent(event);
    }
  }

  /**
   * Runs on the caller's thread.
   */
  public final void reset() {
    // Because it bypasses the queue, it is not ordered with pending messages and may overlap work
    // on the pipeline thread.
    pipeline.stopCapture();
  }

  public final void resume() {
    handler.sendEmptyMessage(6);
  }

  public final void queueRotation(int rotation) {
    sendMessage(17, rotation);
  }

  public final void flush() {
    handler.sendEmptyMessage(25);
  }

  /**
   * Add outputs to the pipeline.
   *
   * @see #getEffects()
   * @see #removeOutputs(List)
   */
  public final void addOutputs(List<SurfaceProvider> outputs) {
    sendMessage(9, outputs);
  }

  @Override
  public final void onSurfaceReady() {
    // True marks a surface-ready render, as opposed to the false that FrameListener sends for a
    // new frame.
    sendMessage(4, true);
  }

  /**
   * Remove one or more outputs from the pipeline.
   *
   * @see #getEffects()
   * @see #addOutputs(List)
   */
  public final void removeOutputs(List<SurfaceProvider> effects) {
    sendMessage(8, effects);
  }

  public final Set<SurfaceProvider> getEffects() {
    // Reads RenderManager directly from the caller's thread, as getSession and getOutput also do.
    // Outputs passed to addOutputs show up only after the pipeline thread has handled code 9.
    return pipeline.getOutputSurfaces();
  }

  @Override
  public final void setOutputEnabled(boolean enabled) {
    sendMessage(23, enabled);
  }

  /**
   * Replace the input texture.
   */
  @Override
  public final void replaceInputTexture(Texture texture) {
    sendMessage(1, texture);
  }

  @Override
  public final void refreshCaches() {
    handler.sendEmptyMessage(20);
  }

  public final FrameInput getSession() {
    return pipeline.getInput();
  }

  /**
   * Set the {@link EffectController} used by the pipeline.
   *
   * @see #getOutput()
   */
  public final void setFrameScheduler(EffectController output) {
    sendMessage(19, output);
  }

  public final EffectController getOutput() {
    return pipeline.getFrameScheduler();
  }

  final void sendMessage(int what, Object obj) {
    // A null payload gives a message without an object. Booleans and ints are boxed here and
    // unboxed by the casts in dispatchMessage, so any mismatch surfaces as an exception reported
    // to the ErrorListener.
    if (obj == null) {
      handler.sendMessage(handler.obtainMessage(what));
    } else {
      handler.sendMessage(handler.obtainMessage(what, obj));
    }
  }

  void dispatchMessage(Message m) {
    // Called only from PipelineHandler.handleMessage on the pipeline thread. Each case casts the
    // message object back to the type its sender used.
    switch (m.what) {
      case 21:
        pipeline.addRenderGroup((EffectSet) m.obj);
        break;
      case 22:
        pipeline.removeRenderGroup((EffectSet) m.obj);
        break;
      case 9:
        pipeline.addOutputs((List<SurfaceProvider>) m.obj);
        break;
      case 8:
        pipeline.removeOutputs((List<SurfaceProvider>) m.obj);
        break;
      case 10:
        Pair<SurfaceProvider, Surface> pair = (Pair<SurfaceProvider, Surface>) m.obj;
        pipeline.onOutputSurfaceCreated(pair.first, pair.second);
        break;
      case 11:
        pipeline.onOutputSurfaceDestroyed((SurfaceProvider) m.obj);
        break;
      case 18:
        pipeline.clearOutputCaches((SurfaceProvider) m.obj);
        break;
      case 23:
        pipeline.setOutputEnabled((boolean) m.obj);
        break;
      case 12:
        pipeline.dispatchEvent((RenderEvent) m.obj);
        break;
      case 15:
        pipeline.updateEffects((List<TrackingEntry>) m.obj);
        break;
      case 19:
        pipeline.setFrameScheduler((EffectController) m.obj);
        break;
      case 20:
        pipeline.refreshCaches();
        break;
      case 1:
        pipeline.updateInputTexture((Texture) m.obj);
        break;
      case 4:
        pipeline.renderFrame((boolean) m.obj);
        break;
      case 3:
        pipeline.renderAll();
        break;
      case 7:
        // Drop pending render requests before switching input
        handler.removeMessages(3);
        handler.removeMessages(4);
        // Codes 3 and 4 cover both renderAll requests and single-frame renders, so requests raised
        // before the switch do not run after it.
        pipeline.setInput((FrameInput) m.obj);
        break;
      case 14:
        // shutdown runs before the looper quits, and quitting discards any messages still waiting
        // behind this one.
        pipeline.shutdown();
        thread.quit();
        break;
      case 5:
        pipeline.release();
        break;
      case 6:
        pipeline.resume();
        break;
      case 17:
        // queueRotation (17) and flush (25) use the same queue, so a rotation queued before a
        // flush reaches RenderManager first.
        pipeline.queueRotation((int) m.obj);
        break;
      case 24:
        pipeline.setRotation((int) m.obj);
        break;
      case 25:
        pipeline.applyRotation();
        break;
      default:
        // The exception is caught in PipelineHandler and passed to the ErrorListener, so an
        // unknown code does not stop the thread.
        throw new RuntimeException("unknown msg " + m.what);
    }
  }
}
