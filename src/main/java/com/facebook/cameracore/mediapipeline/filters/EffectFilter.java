/*
 * Connects an effect pipeline to the capture controller in two directions. Effect events from the
 * session bus drive attach and detach reports to the status listener. Camera input events become
 * renderer events posted on that bus, while preview frames go straight to the pipeline. Two fields
 * are shared between the two onEvent paths: attached, and the frame size taken from
 * INPUT_PREVIEW_SIZE, which gates INPUT_FRAME. setEventBus has to run before input arrives, since
 * post drops events while no bus is set.
 */
package com.facebook.cameracore.mediapipeline.filters;

import com.facebook.ab.effects.EffectPipeline;
import com.facebook.cameracore.mediapipeline.processing.EffectHandle;
import com.facebook.cameracore.mediapipeline.services.touch.interfaces.TouchInputConfig;
import com.facebook.cameracore.mediapipeline.services.touch.interfaces.TouchInputConfigEvent;
import com.facebook.videocodec.effects.common.EffectStateListener;
import com.facebook.videocodec.effects.core.effect.EffectType;
import com.facebook.videocodec.effects.core.effect.TrackingData;
import com.facebook.videocodec.effects.model.base.Effect;
import com.facebook.videocodec.effects.model.base.EffectStatus;
import com.facebook.videocodec.effects.model.base.EffectStatusListener;
import com.facebook.videocodec.effects.model.events.FrameEvent;
import com.facebook.videocodec.effects.pipeline.api.EffectEventListener;
import com.facebook.videocodec.effects.pipeline.api.EffectEventType;
import com.facebook.videocodec.effects.pipeline.events.InputFacing;
import com.facebook.videocodec.effects.pipeline.events.InputPreviewSize;
import com.facebook.videocodec.effects.pipeline.events.InputRotation;
import com.facebook.videocodec.effects.pipeline.events.PreviewViewSize;
import com.facebook.videocodec.effects.renderer.base.Event;
import com.facebook.videocodec.effects.renderer.base.EventBus;
import com.facebook.videocodec.effects.renderer.base.EventSubscriber;
import com.facebook.videocodec.effects.renderer.base.EventType;
import com.facebook.videocodec.effects.renderer.events.CameraFacing;
import com.facebook.videocodec.effects.renderer.events.CaptureEvent;
import com.facebook.videocodec.effects.renderer.events.FacingEvent;
import com.facebook.videocodec.effects.renderer.events.PreviewSizeEvent;
import com.facebook.videocodec.effects.renderer.events.PreviewViewSizeEvent;
import com.facebook.videocodec.effects.renderer.events.RotationEvent;

/**
 * Plugs an effect pipeline into the capture pipeline. While the pipeline has an effect, the filter
 * is attached to the capture: it takes the camera's input events and passes them on to the
 * pipeline, as renderer events on the session's effect bus and frames for its face tracker; and
 * the pipeline renders in the capture's effect groups. Without an effect it is detached.
 */
public final class EffectFilter implements EffectHandle, Effect, EffectEventListener, EventSubscriber {
  /**
   * The event types the filter asks for while attached; the same set is passed on attach and on
   * detach.
   */
  private static final EffectStatus INPUT_EVENTS = new EffectStatus(
      EffectEventType.INPUT_PREVIEW_SIZE,
      EffectEventType.INPUT_ROTATION,
      EffectEventType.INPUT_FACING,
      EffectEventType.INPUT_FRAME,
      EffectEventType.TOUCH_INPUT_CONFIG,
      EffectEventType.PREVIEW_VIEW_SIZE,
      EffectEventType.PREVIEW_STARTED,
      EffectEventType.PREVIEW_STOPPED,
      EffectEventType.TAKE_PICTURE);

  private final EffectPipeline pipeline;
  private EventBus bus;
  private EffectStatusListener statusListener;
  private EffectStateListener stateListener;
  /**
   * The attachment last reported; onEvent compares it with pipeline.hasActiveEffect so that
   * listeners hear only of changes.
   */
  private boolean attached;
  /**
   * Width and height of the latest INPUT_PREVIEW_SIZE; both stay 0 until one arrives, and frames
   * are dropped while either is 0.
   */
  private int frameWidth;
  private int frameHeight;

  public EffectFilter(EffectPipeline pipeline) {
    this.pipeline = pipeline;
  }

  /** The pipeline joins the bus first, so it handles each effect before the filter looks. */
  @Override
  public void setEventBus(EventBus bus) {
    // Setting the same bus again, including null twice, does nothing, so there is no needless
    // unsubscribe and resubscribe.
    if (bus == this.bus) {
      return;
    }
    // The old bus is unsubscribed before switching, so its effect events no longer reach this
    // filter.
    if (this.bus != null) {
      this.bus.unsubscribe(this, EventType.ZENRATOR_EFFECT);
    }
    this.bus = bus;
    pipeline.setEventBus(bus);
    if (bus != null) {
      bus.subscribe(this, EventType.ZENRATOR_EFFECT);
    }
  }

  /** An effect was applied to the pipeline: the filter attaches or detaches to match. */
  @Override
  public void onEvent(Event event) {
    if (event.getType() != EventType.ZENRATOR_EFFECT) {
      return;
    }
    if (stateListener != null) {
      // The state listener hears of every effect event, even when the attachment does not change.
      stateListener.onEffectStateChanged(pipeline.getFilterInfo());
    }
    boolean active = pipeline.hasActiveEffect();
    // For example, when attached is false and an effect makes hasActiveEffect true, attached
    // becomes true and onEffectAttached fires once; a further effect event while still active
    // reports nothing.
    if (active != attached) {
      // Updated even without a status listener, so bindEffectListener can replay the state later.
      attached = active;
      if (statusListener != null) {
        if (active) {
          statusListener.onEffectAttached(this, INPUT_EVENTS);
        } else {
          statusListener.onEffectDetached(this, INPUT_EVENTS);
        }
      }
    }
  }

  /** A camera input event, passed on to the pipeline. */
  @Override
  public void onEvent(com.facebook.videocodec.effects.api.model.EffectEvent event) {
    // Only pipeline-API events carry an EffectEventType to switch on; any other event is ignored.
    if (!(event instanceof com.facebook.videocodec.effects.pipeline.api.EffectEvent)) {
      return;
    }
    switch (((com.facebook.videocodec.effects.pipeline.api.EffectEvent) event).getType()) {
      case INPUT_PREVIEW_SIZE: {
        InputPreviewSize size = (InputPreviewSize) event;
        // Kept for the INPUT_FRAME case, because frame events are passed on without their own
        // size.
        frameWidth = size.getWidth();
        frameHeight = size.getHeight();
        post(new PreviewSizeEvent(size.getWidth(), size.getHeight()));
        break;
      }
      case INPUT_ROTATION: {
        InputRotation rotation = (InputRotation) event;
        post(new RotationEvent(rotation.getDisplayRotation(), rotation.getSensorOrientation()));
        break;
      }
      case INPUT_FACING:
        post(new FacingEvent(((InputFacing) event).isFrontFacing() ? CameraFacing.FRONT : CameraFacing.BACK));
        break;
      case INPUT_FRAME: {
        FrameEvent frame = (FrameEvent) event;
        // A frame that arrives before any preview size, or one without frame data, is skipped
        // rather than handed to the pipeline with a zero size.
        if (frame.getFrame() != null && frameWidth > 0 && frameHeight > 0) {
          pipeline.onPreviewFrame(frame.getFrame(), frameWidth, frameHeight);
        }
        break;
      }
      case TOUCH_INPUT_CONFIG:
        post(new TouchInputConfigEvent(((TouchInputConfig) event).getTouchService()));
        break;
      case PREVIEW_VIEW_SIZE: {
        PreviewViewSize view = (PreviewViewSize) event;
        post(new PreviewViewSizeEvent(view.getWidth(), view.getHeight(), view.getDensity()));
        break;
      }
      case PREVIEW_STARTED:
        post(new CaptureEvent(EventType.INPUT_START_RECORDING));
        break;
      case PREVIEW_STOPPED:
        post(new CaptureEvent(EventType.INPUT_STOP_RECORDING));
        break;
      case TAKE_PICTURE:
        post(new CaptureEvent(EventType.INPUT_CAPTURE_PHOTO));
        break;
      default:
        break;
    }
  }

  /**
   * Events posted while no bus is set are dropped.
   */
  private void post(Event event) {
    if (bus != null) {
      bus.post(event);
    }
  }

  @Override
  public void bindEffectListener(EffectStatusListener listener) {
    this.statusListener = listener;
    // A listener bound after the effect has already attached gets the attach call at once, so it
    // does not miss it.
    if (attached && listener != null) {
      listener.onEffectAttached(this, INPUT_EVENTS);
    }
  }

  @Override
  public void setEffectStateListener(EffectStateListener listener) {
    this.stateListener = listener;
  }

  /** The effect pipeline, which renders as a FrameRenderer and serves its engine's services. */
  @Override
  public Object getService() {
    return pipeline;
  }

  @Override
  public boolean isActive() {
    // Asks the pipeline directly instead of reading attached, so it can change before the next
    // effect event updates attached.
    return pipeline.hasActiveEffect();
  }

  @Override
  public EffectType getEffectType() {
    return EffectType.FRAME_RENDERER;
  }

  /** The pipeline's filter info: filter_type and filter_id. */
  @Override
  public TrackingData getData() {
    // Builds a new TrackingData on each call from the pipeline's current filter info.
    return new TrackingData(EffectType.FRAME_RENDERER, pipeline.getFilterInfo());
  }

  @Override
  public EffectEventListener getEventListener() {
    return this;
  }
}
