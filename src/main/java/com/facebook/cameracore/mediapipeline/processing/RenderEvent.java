package com.facebook.cameracore.mediapipeline.processing;

import com.facebook.videocodec.effects.api.model.EffectEvent;
import com.facebook.videocodec.effects.api.model.EffectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An effect event on its way to the listeners registered for it. Events are pooled, so event and
 * listeners are reset on recycle.
 */
public final class RenderEvent {
  public EffectEvent event;
  public final List<EffectListener> listeners = new ArrayList<>();
  public final Kind kind = new Kind();

  /** How the event travels, read from the event it carries. */
  public final class Kind {
    /**
     * Renderer-only events go to the render thread; the others are handled at once on the sending
     * thread, which may reuse the event's data afterwards.
     */
    public boolean isAsync() {
      return event != null && event.getType().isRendererOnly();
    }
  }
}
