/*
 * Renders camera textures through an EffectRenderer backed by an EffectsEngine and switches
 * effects in response to EventBus events. A ZENRATOR_EFFECT event reaches setEffect, which records
 * the settings; render calls start, which initialises the renderer once an effect exists and then
 * reapplies the stored settings to load models and build the effect. Facing, rotation and preview
 * size events collect in an EffectStateTracker and are pushed to the CameraEffectController and
 * engine by applyCameraParams once all three are known. While input reset is on, preview frames
 * are held and handed on from render after the face tracker is ready.
 */
package com.facebook.ab.effects;

import android.content.Context;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.facebook.cameracore.api.Frame;
import com.facebook.cameracore.api.FrameData;
import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHost;
import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHostFactory;
import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHostProvider;
import com.facebook.cameracore.mediapipeline.services.touch.interfaces.TouchInputConfigEvent;
import com.facebook.gl.ProgramFactory;
import com.facebook.gl.Texture;
import com.facebook.videocodec.effects.common.AnalyticsProvider;
import com.facebook.videocodec.effects.common.EffectStateProvider;
import com.facebook.videocodec.effects.common.FilterEventListener;
import com.facebook.videocodec.effects.common.PreviewFrameConsumer;
import com.facebook.videocodec.effects.renderer.base.EffectChangeListener;
import com.facebook.videocodec.effects.renderer.base.Event;
import com.facebook.videocodec.effects.renderer.base.EventBus;
import com.facebook.videocodec.effects.renderer.base.EventSubscriber;
import com.facebook.videocodec.effects.renderer.base.EventType;
import com.facebook.videocodec.effects.renderer.base.FrameRenderer;
import com.facebook.videocodec.effects.renderer.base.RenderFormat;
import com.facebook.videocodec.effects.renderer.events.CameraFacing;
import com.facebook.videocodec.effects.renderer.events.FacingEvent;
import com.facebook.videocodec.effects.renderer.events.InputResetEvent;
import com.facebook.videocodec.effects.renderer.events.PreviewEvent;
import com.facebook.videocodec.effects.renderer.events.PreviewSizeEvent;
import com.facebook.videocodec.effects.renderer.events.RotationEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import me.zenrator.sdk.android.facetracker.FaceTracker;
import me.zenrator.sdk.android.facetracker.FaceTrackerListener;
import me.zenrator.sdk.android.renderer.Effect;
import me.zenrator.sdk.android.renderer.EffectBuilder;
import me.zenrator.sdk.android.renderer.EffectRenderer;
import me.zenrator.sdk.android.renderer.FaceCountListener;
import me.zenrator.sdk.android.util.RendererConfig;
import me.zenrator.sdk.android.util.RotationUtil;
import me.zenrator.sdk.nativecalls.effectsframework.CameraPosition;
import me.zenrator.sdk.nativecalls.effectsframework.EffectsEngine;
import me.zenrator.sdk.nativecalls.effectsframework.EffectsFrameworkException;

public class EffectPipeline implements
        EffectServiceHostProvider,
        FrameRenderer,
        EventSubscriber,
        AnalyticsProvider,
        PreviewFrameConsumer,
        EffectStateProvider
        {
  static final String TAG = EffectPipeline.class.getSimpleName();

  private final EffectStateTracker stateTracker = new EffectStateTracker();

  private final EffectsEngine effectsEngine;
  private final EffectRenderer renderer;
  private final CameraEffectController cameraController;

  final EffectHostListener hostListener;

  private final FaceTracker faceTracker;

  /**
   * Set by setEffect for non-null settings, cleared by clearEffect or a failed renderer init;
   * gates start, applyCameraParams and input subscriptions.
   */
  private boolean hasEffect = false;
  /**
   * True only after renderer.init has succeeded; release sets it back to false.
   */
  private boolean started = false;
  /**
   * Raised when a frame is held during input reset or when the reset flag changes;
   * applyPendingUpdates lowers it.
   */
  private boolean pendingUpdate;

  /**
   * Set by runMeasured and cleared by the first successful render after it.
   */
  private boolean measuring;

  /**
   * Last face state seen by the face count listener, so only transitions are reported.
   */
  boolean faceDetected = false;

  /**
   * Bus this pipeline is subscribed to; null means no subscriptions are held.
   */
  private EventBus currentEffect;

  private EffectSettings effectConfig = null;
  private EffectAsset effectAsset = null;

  /**
   * Reported by getFilterInfo: "0" when the settings are enabled, otherwise their filter id.
   */
  private String filterId = null;

  private EffectChangeListener effectListener;
  FilterEventListener filterListener;

  /**
   * Surface size received before start, applied by start; -1 means nothing is pending.
   */
  private int inputWidth = -1;
  private int inputHeight = -1;

  /**
   * While true, onPreviewFrame holds frames instead of forwarding them.
   */
  private boolean inputReset = false;

  /**
   * Only the latest held frame survives; each new one replaces the previous.
   */
  private Frame pendingFrame;
  private PreviewSizeEvent pendingSize;

  private boolean useIdentityMatrix = false;
  private final float[] identityMatrix = new float[16];

  public EffectPipeline(Executor executor,
                        final Context context,
                        final EffectHostListener hostListener,
                        RendererConfig rendererConfig,
                        EffectServiceHostFactory effectServiceHostFactory) {

    // Built first because the renderer, camera controller and face tracker all share this engine.
    effectsEngine = new EffectsEngine(context, effectServiceHostFactory);
    renderer = new EffectRenderer(rendererConfig, effectsEngine);

    cameraController = new CameraEffectController(effectsEngine);

    this.hostListener = hostListener;

    faceTracker = new FaceTracker(
            effectsEngine,
            executor,
            context,
            new FaceTrackerListener() {
              @Override
              public final void onLoadModelFailed(String faceRecFilter, String faceRecModel, String shapeDetectorModel) {
                describeLoadFailure("onFaceTrackerLoadModelFailed", new long[]{
                        fileSize(faceRecFilter),
                        fileSize(faceRecModel),
                        fileSize(shapeDetectorModel)
                });
              }

              @Override
              public final void onNotEnoughSpace(long availableBytes) {
              }

              // Appends exactly three space-separated sizes, so fileSizes needs at least three
              // entries, e.g. "onFaceTrackerLoadModelFailed 1024 -1 2048".
              private String describeLoadFailure(String message, long[] fileSizes) {
                StringBuilder sb = new StringBuilder();
                sb.append(message);
                for (int i = 0; i < 3; i++) {
                  long l = fileSizes[i];
                  sb.append(" ").append(l);
                }
                return sb.toString();
              }

              // Length in bytes, or -1 when the path is null or no file exists there.
              private long fileSize(String filePath) {
                if (filePath != null) {
                  File file = new File(filePath);
                  if (file.exists()) {
                    return file.length();
                  }
                }
                return -1;
              }

            });

    // Filled once; render substitutes it for groundTransform when useIdentityMatrix is set.
    Matrix.setIdentityM(identityMatrix, 0);

    // Begin monitoring face detection
    setFaceCountListener(new FaceCountListener() {
      @Override
      public final void onFaceCountChanged(int faceCount) {
        // Fires only on a transition: with faceDetected false, a count of 2 fires and a later 3
        // does not. The extras carry the state before this change, since faceDetected is updated
        // only below.
        if (filterListener != null && (faceDetected && faceCount <= 0 || !faceDetected && faceCount > 0)) {
          Map<String, String> data = new HashMap<>();

          data.put("filter_event", "face_detected_changed");
          data.put("extras", "face_detected:" + Boolean.toString(faceDetected));

          filterListener.onFilterEvent(data);
        }
        // Updated even without a listener, so the first event after one is attached still sees the
        // right previous state.
        faceDetected = faceCount > 0;
      }
    });
  }

  @Override
  public final boolean isEnabled() {
    return true;
  }

  @Override
  public final void init(ProgramFactory programFactory) {
    // Forces the next applyCameraParams to push parameters even if no input event has changed
    // since.
    stateTracker.setDirty(true);

    registerEffectListeners(currentEffect);
  }

  @Override
  public final void finishFrame(boolean putPboSyncFenceBeforeRead, ProgramFactory programFactory) {}

  @Override
  public final void release() {
    // Both listener sets are dropped, but currentEffect is kept so a later init can resubscribe.
    unregisterInputListeners(currentEffect);
    unregisterEffectListeners(currentEffect);

    if (started) {
      renderer.release();
    }

    started = false;
  }

  @Override
  public final void onSurfaceChanged(int width, int height) {
    // Once started the size goes straight to the renderer and any pending size is cleared; before
    // that it waits for start.
    if (started) {
      renderer.setSize(width, height);
      inputWidth = inputHeight = -1;
    } else {
      inputWidth = width;
      inputHeight = height;
    }
  }

  @Override
  public final boolean render(
          Texture texture,
          float[] cameraTransform,
          float[] groundTransform,
          float[] projectionTransform,
          long currentTimeStamp) {
    // Tried on every call; until an effect exists and renderer init succeeds, render returns false
    // and draws nothing.
    start();

    if (!started) {
      return false;
    }

    applyPendingUpdates();

    if (effectsEngine.getEffectServiceHost().getVideoService() != null) {
      effectsEngine.getEffectServiceHost().getVideoService();
    }

    // A null texture binds id 0 with a fixed target constant.
    if (texture != null) {
      renderer.setInputTexture(texture.id, texture.target);
    } else {
      renderer.setInputTexture(0, 36197);
    }

    // The clock is read only on the first render after an effect change.
    long time = measuring ? SystemClock.elapsedRealtime() : 0;
    boolean result = renderer.render(
      cameraTransform,
      useIdentityMatrix ? identityMatrix : groundTransform,
      projectionTransform,
      currentTimeStamp
    );

    if (measuring && result) {
      measuring = false;

      Long duration = SystemClock.elapsedRealtime() - time;
    }

    return result;
  }

  @Override
  public final RenderFormat getRenderFormat() {
    return RenderFormat.LUM;
  }

  @Override
  public final EffectServiceHost getEffectServiceHost() {
    return effectsEngine.getEffectServiceHost();
  }

  /**
   * Sets measuring before handing the effect to the renderer so the next render is timed;
   * clearEffect passes null here.
   */
  private void runMeasured(Effect command) {
    long startTime = SystemClock.elapsedRealtime();
    try {
      measuring = true;
      renderer.setEffect(command);
    } finally {
      Long duration = SystemClock.elapsedRealtime() - startTime;
    }
  }

  /**
   * A failing init resets started and drops the active effect, so it is not retried on every frame
   * and render() returns false until a new effect is set.
   */
  private synchronized void start() {
    // started is set before init because setEffect below loads models and builds the effect only
    // when started is true.
    if (!started && hasEffect) {
      started = true;

      try {
        renderer.init();
      } catch (EffectsFrameworkException ex) {
        started = false;
        hasEffect = false;
        unregisterInputListeners(currentEffect);
        return;
      }

      // Applies a surface size that arrived before the renderer existed.
      if (inputWidth != -1) {
        renderer.setSize(inputWidth, inputHeight);
      }

      // Before start, setEffect only recorded these settings; this call does the deferred work.
      setEffect(effectConfig, effectAsset);
    }
  }

  private void applyPendingUpdates() {
    // ready for updates from camera
    if (cameraController.isTrackerReady() && pendingUpdate) {
      renderer.setInputReset(inputReset);

      // handle resize if any
      if (pendingFrame != null) {
        // pendingSize is always set together with pendingFrame in onPreviewFrame, so it is
        // non-null here.
        handlePreviewSize(pendingSize);
        cameraController.renderFrame(pendingFrame);
        pendingFrame = null;
      }

      pendingUpdate = false;
    }
  }

  private void setEffect(final EffectSettings settings, EffectAsset asset) {
    // The engine is reset on every call, including one with null settings.
    effectsEngine.reset();
    effectConfig = settings;
    effectAsset = asset;
    if (settings != null) {

      hasEffect = true;
      // Enabled settings report "0"; otherwise the settings' own filter id is reported.
      filterId = effectConfig.getEnabled() ? "0" : effectConfig.getFilterId();

      registerInputListeners(currentEffect);

      // Before start, only the settings, hasEffect and input subscriptions change; start calls
      // back here to finish.
      if (started) {
        applyCameraParams();

        faceTracker.loadModels(
            settings.getEffectPath(),
            settings.getAssetsDir(),
            settings.getModelsDir(),
            settings.getTextureDir(),
            settings.getResourceName(),
            settings.getTrackingEnabled());

        // Explicit frame parameters from the settings are used only when verbose is set; otherwise
        // they come from input events via applyCameraParams.
        if (settings.getVerbose()) {
          cameraController.setFrameParams(
                  settings.getWidth(),
                  settings.getHeight(),
                  settings.getRotation(),
                  settings.getMirrored());
        }

        if (settings.getListenerHolder() != null) {
          settings.getListenerHolder().setCallback(cameraController.getCallback());
        }

        try {
          // Built from the settings' filter id directly, not from the filterId field derived
          // above.
          Effect effect = new EffectBuilder(settings.getEffectTag()).setFilterId(settings.getFilterId()).build();

          runMeasured(effect);

          if (effectAsset != null) {
              effectsEngine.getEffectServiceHost();
          }
        } catch (EffectsFrameworkException e) {
          new StringBuilder("setEffect failed, file exist:")
              .append(fileExists(settings.getEffectTag()));

          // After a failure the effect is cleared and execution continues to setFaceTracker below.
          clearEffect();
        }

        renderer.setFaceTracker(faceTracker);
      }

      // The change listener is notified only while input reset is on.
      if (inputReset && effectListener != null) {
        effectListener.onEffectChanged();
      }
    } else {
      clearEffect();
    }
  }

  /**
   * Drops settings and input subscriptions, resets the engine and clears the renderer's effect; an
   * EffectsFrameworkException from that is swallowed so clearing always completes.
   */
  private void clearEffect() {
    effectConfig = null;
    effectAsset = null;
    hasEffect = false;

    unregisterInputListeners(currentEffect);

    effectsEngine.reset();

    try {
      runMeasured(null);
    } catch (EffectsFrameworkException e) {}
  }

  public final void setFaceCountListener(FaceCountListener listener) {
    renderer.setFaceCountListener(listener);
  }

  @Override
  public final void setEventBus(EventBus effect) {
    // Passing the current bus again does nothing; otherwise subscriptions move from the old bus to
    // the new one, input types only while an effect is active.
    if (effect != currentEffect) {
      unregisterEffectListeners(currentEffect);
      registerEffectListeners(effect);

      if (hasEffect) {
        unregisterInputListeners(currentEffect);
        registerInputListeners(effect);
      }

      currentEffect = effect;
    }
  }

  private void registerEffectListeners(EventBus effect) {
    if (effect != null) {
      effect.subscribe(this, EventType.ZENRATOR_EFFECT);
      effect.subscribe(this, EventType.INPUT_RESET);
    }
  }

  private void unregisterEffectListeners(EventBus effect) {
    if (effect != null) {
      effect.unsubscribe(this, EventType.ZENRATOR_EFFECT);
      effect.unsubscribe(this, EventType.INPUT_RESET);
    }
  }

  private void registerInputListeners(EventBus effect) {
    if (effect != null) {
      effect.subscribe(this, EventType.INPUT_PREVIEW_SIZE);
      effect.subscribe(this, EventType.INPUT_FACING);
      effect.subscribe(this, EventType.INPUT_ROTATION);
      effect.subscribe(this, EventType.INPUT_PREVIEW);
      effect.subscribe(this, EventType.TOUCH_INPUT_CONFIG);
      effect.subscribe(this, EventType.INPUT_START_RECORDING);
      effect.subscribe(this, EventType.INPUT_STOP_RECORDING);
      effect.subscribe(this, EventType.INPUT_CAPTURE_PHOTO);
      effect.subscribe(this, EventType.PREVIEW_VIEW_SIZE);
    }
  }

  private void unregisterInputListeners(EventBus effect) {
    if (effect != null) {
      effect.unsubscribe(this, EventType.INPUT_PREVIEW_SIZE);
      effect.unsubscribe(this, EventType.INPUT_FACING);
      effect.unsubscribe(this, EventType.INPUT_ROTATION);
      effect.unsubscribe(this, EventType.INPUT_PREVIEW);
      effect.unsubscribe(this, EventType.TOUCH_INPUT_CONFIG);
      effect.unsubscribe(this, EventType.INPUT_START_RECORDING);
      effect.unsubscribe(this, EventType.INPUT_STOP_RECORDING);
      effect.unsubscribe(this, EventType.INPUT_CAPTURE_PHOTO);
      effect.unsubscribe(this, EventType.PREVIEW_VIEW_SIZE);
    }
  }

  @Override
  public final void onEvent(Event event) {
    // Each cast assumes the bus delivers the matching event class for its type.
    switch (event.getType()) {
      case ZENRATOR_EFFECT:
        handleZenratorEffect((ZenratorEffect) event);
        break;
      case INPUT_PREVIEW:
        handlePreview((PreviewEvent) event);
        break;
      case INPUT_PREVIEW_SIZE:
        handlePreviewSize((PreviewSizeEvent) event);
        break;
      case INPUT_FACING: {
        FacingEvent facingUpdate = (FacingEvent) event;

        // The tracker is updated before applyCameraParams so the new facing is seen there.
        stateTracker.setFacing(facingUpdate);
        effectsEngine.onInputChanged();
        applyCameraParams();
        break;
      }
      case INPUT_ROTATION: {
        RotationEvent rotationUpdate = (RotationEvent) event;

        stateTracker.setRotation(rotationUpdate);
        applyCameraParams();
        effectsEngine.onInputChanged();
        break;
      }
      case INPUT_RESET:
        handleInputReset((InputResetEvent) event);
        break;
      case TOUCH_INPUT_CONFIG:
        TouchInputConfigEvent touchUpdate = (TouchInputConfigEvent) event;

        // A null touch input is ignored, keeping the previous one.
        if (touchUpdate.getTouchInput() != null) {
          effectsEngine.setTouchInput(touchUpdate.getTouchInput());
        }
        break;
      case INPUT_START_RECORDING:
        effectsEngine.onInputChanged();
        break;
      case INPUT_STOP_RECORDING:
        effectsEngine.onInputChanged();
        break;
      case INPUT_CAPTURE_PHOTO:
        effectsEngine.onInputChanged();
        break;
      case PREVIEW_VIEW_SIZE:
        effectsEngine.onInputChanged();
        break;
    }
  }

  private void handleInputReset(InputResetEvent event) {
    pendingFrame = null;
    // Raised only when the flag flips: false to true raises it, true to true lowers it. Any held
    // frame is discarded either way.
    pendingUpdate = inputReset != event.isInputReset();
    inputReset = event.isInputReset();
  }

  private void handleZenratorEffect(ZenratorEffect event) {
    setEffect(event.getSettings(), event.getAsset());
  }

  private void handlePreview(PreviewEvent event) {
    cameraController.renderFrame(event.getFrame());
  }

  private void handlePreviewSize(PreviewSizeEvent event) {
    stateTracker.setPreviewSize(event);
    effectsEngine.onInputChanged();
    applyCameraParams();
  }

  /**
   * Returns early without an effect, a bus or a change; dirty is cleared only once all three
   * events exist, so a missing one leaves the change to be retried on a later event.
   */
  private synchronized void applyCameraParams() {
    // Needs an effect initialized and a camera parmeter (preview size)
    if (!hasEffect || currentEffect == null || !stateTracker.isDirty()) {
      return;
    }

    FacingEvent facing = stateTracker.getFacing();
    PreviewSizeEvent previewSize = stateTracker.getPreviewSize();
    RotationEvent rotation = stateTracker.getRotation();

    if (facing == null || previewSize == null || rotation == null) {
      return;
    }

    stateTracker.setDirty(false);

    // Front facing also decides mirroring and the engine camera position: a front camera gives
    // mirrored true and CameraPosition.FRONT.
    int rotationDegrees = RotationUtil.getRotationDegrees(
            (facing.getFacing() == CameraFacing.FRONT),
            rotation.getDisplayRotation(),
            rotation.getSensorOrientation());

    // Set up the camera parameters
    cameraController.setFrameParams(
            previewSize.getWidth(), previewSize.getHeight(),
            rotationDegrees,
            facing.getFacing() == CameraFacing.FRONT);

    effectsEngine.setCameraPosition(facing.getFacing() == CameraFacing.FRONT
            ? CameraPosition.FRONT
            : CameraPosition.BACK);
  }

  @Override
  public final Map<String, String> getFilterInfo() {
    // filter_type is always present; filter_id appears only once setEffect has set an id.
    Map<String, String> filter = new HashMap<>();

    filter.put("filter_type", "zenrator");

    if (filterId != null) {
      filter.put("filter_id", filterId);
    }

    return filter;
  }

  @Override
  public final void setFilterEventListener(FilterEventListener listener) {
    filterListener = listener;
  }

  @Override
  public final boolean hasActiveEffect() {
    return hasEffect;
  }

  @Override
  public final void onPreviewFrame(Frame frame, int width, int height) {
    // In reset mode the frame is wrapped in a new FrameData and held with its size; otherwise size
    // and frame go on at once.
    if (inputReset) {
      pendingFrame = new FrameData(frame);
      pendingSize = new PreviewSizeEvent(width, height);
      pendingUpdate = true;
    } else {
      handlePreviewSize(new PreviewSizeEvent(width, height));
      cameraController.renderFrame(frame);
    }
  }

  @Override
  public final boolean isRendering() {
    // True only when the renderer has started and an effect is active.
    return started && hasActiveEffect();
  }

  @Override
  public final void setEffectChangeListener(EffectChangeListener listener) {
    this.effectListener = listener;
  }

  private static boolean fileExists(String assetPath) {
    return new File(assetPath).exists();
  }
}
