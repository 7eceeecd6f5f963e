/*
 * Routes camera frames through a GL render pipeline to preview views, encoder surfaces and photo
 * outputs, and forwards input events to effects. attachCamera creates or reconfigures the camera
 * session; on first attach its preview surface becomes the pipeline input, which selects a frame
 * scheduler and pushes mirroring, size, rotation and facing events to effects. Outputs join the
 * pipeline from addPreviewView and from the encoder's surfaceListener. takePhoto picks a
 * photoCaptureManager path or a bitmap-saver path based on shouldUsePhotoOutput. captureState
 * gates capture and recording requests, and isCapturing blocks overlapping bitmap-saver captures.
 */
package com.facebook.cameracore.capture;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import com.facebook.cameracore.camera3.CameraConfig;
import com.facebook.cameracore.camera3.CameraParameters;
import com.facebook.cameracore.camera3.CameraStateCallback;
import com.facebook.cameracore.camera3.CaptureOptions;
import com.facebook.cameracore.camera3.CaptureOptionsBuilder;
import com.facebook.cameracore.camera3.CaptureStage;
import com.facebook.cameracore.camera3.ImageUtils;
import com.facebook.cameracore.camera3.ParametersProvider;
import com.facebook.cameracore.camera3.PhotoProcessor;
import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.BitmapCaptureCallback;
import com.facebook.cameracore.api.CameraController;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.CameraOptionsBuilder;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.PreviewConfig;
import com.facebook.cameracore.api.ResultCallback;
import com.facebook.cameracore.api.Size;
import com.facebook.cameracore.extensions.PrimaryRenderExtension;
import com.facebook.cameracore.extensions.SecondaryRenderExtension;
import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceHost;
import com.facebook.cameracore.mediapipeline.arengineservices.interfaces.EffectServiceProvider;
import com.facebook.cameracore.mediapipeline.encoder.AudioServiceProvider;
import com.facebook.cameracore.mediapipeline.encoder.DefaultEncoderController;
import com.facebook.cameracore.mediapipeline.encoder.EncoderController;
import com.facebook.cameracore.mediapipeline.encoder.ProfileCardListener;
import com.facebook.cameracore.mediapipeline.encoder.RecordingPhase;
import com.facebook.cameracore.mediapipeline.encoder.SurfaceListener;
import com.facebook.cameracore.mediapipeline.encoder.VideoConfig;
import com.facebook.cameracore.mediapipeline.output.BitmapSaver;
import com.facebook.cameracore.mediapipeline.output.JpegBitmapSaver;
import com.facebook.cameracore.mediapipeline.output.SaveCallback;
import com.facebook.cameracore.mediapipeline.output.SurfaceInput;
import com.facebook.cameracore.mediapipeline.output.SurfaceViewInput;
import com.facebook.cameracore.mediapipeline.processing.EffectController;
import com.facebook.cameracore.mediapipeline.processing.EffectHandle;
import com.facebook.cameracore.mediapipeline.processing.EffectSlot;
import com.facebook.cameracore.mediapipeline.processing.EffectsPipeline;
import com.facebook.cameracore.mediapipeline.processing.FrameInput;
import com.facebook.cameracore.mediapipeline.processing.Framebuffer;
import com.facebook.cameracore.mediapipeline.processing.MediaPipeline;
import com.facebook.cameracore.mediapipeline.processing.Ready;
import com.facebook.cameracore.mediapipeline.processing.RendererEventHelper;
import com.facebook.cameracore.mediapipeline.processing.SurfaceProvider;
import com.facebook.cameracore.mediapipeline.processing.TrackingEntry;
import com.facebook.cameracore.mediapipeline.processing.VsyncFrameScheduler;
import com.facebook.cameracore.mediapipeline.services.audio.interfaces.AudioService;
import com.facebook.cameracore.mediapipeline.services.touch.interfaces.TouchInputConfig;
import com.facebook.cameracore.mediapipeline.services.touch.interfaces.TouchService;
import java.util.UUID;
import com.facebook.gl.GlEnvironment;
import com.facebook.gl.ResourceProgramFactory;
import com.facebook.videocodec.effects.common.EffectStateListener;
import com.facebook.videocodec.effects.pipeline.api.EffectEvent;
import com.facebook.videocodec.effects.pipeline.api.EffectEventListener;
import com.facebook.videocodec.effects.pipeline.api.EffectEventType;
import com.facebook.videocodec.effects.core.effect.Effect;
import com.facebook.videocodec.effects.pipeline.events.InputFacing;
import com.facebook.videocodec.effects.pipeline.events.InputMirroring;
import com.facebook.videocodec.effects.pipeline.events.InputPreviewSize;
import com.facebook.videocodec.effects.pipeline.events.InputRotation;
import com.facebook.videocodec.effects.pipeline.events.PreviewViewSize;
import com.facebook.videocodec.effects.pipeline.gl.GlObjectFactory;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

@TargetApi(18)
public class CaptureController {

  private static final Class<?> logTag = CaptureController.class;

  /**
   * Passed to PhotoCaptureManager and given to each BitmapSaver in captureWithPhotoOutput.
   */
  private final ExecutorService executor;
  /**
   * Bitmap-saver capture callbacks are posted here; the encoder controllers and
   * PhotoCaptureManager receive it too.
   */
  final Handler callbackHandler;
  final MediaPipeline renderPipeline;

  /**
   * Keeps effect listener registrations per event type and dispatches events through
   * renderPipeline.
   */
  private final RendererEventHelper effectRegistry;
  /**
   * Bound to preview outputs that accept effect listeners and to every effect handle passed to
   * setPipelines.
   */
  private final WeakEffectListener sessionListener;

  /**
   * Handed to MediaPipeline as its first constructor argument.
   */
  private final ErrorForwarder stateListener;
  private final CameraConfig cameraConfig;

  /**
   * Keyed by the SurfaceView given to addPreviewView; takePhoto looks up a request's view here to
   * size the photo.
   */
  private final Map<View, SurfaceProvider> viewOutputs;
  /**
   * Keyed by the encoder's surfaces, so removeSurface can find and detach the matching
   * SurfaceInput.
   */
  private final Map<Surface, SurfaceInput> surfaceOutputs;

  /**
   * Null until the first attachCamera; later attaches reconfigure the same session instead of
   * replacing it.
   */
  CameraSession photoOutput;

  /**
   * Its video-stabilization flag helps choose the photo path, and its auto-exposure value
   * overrides every VideoConfig passed to requestFrameWithConfig.
   */
  private CaptureOptions captureSettings;
  private final PhotoProcessor outputFactory;
  private final EncoderController captureHandler;
  private final PhotoCaptureManager photoCaptureManager;
  /**
   * Required non-null by the constructor.
   */
  final ErrorListener pipelineFactory;
  /**
   * The constructor sets this to null, so previewStateProvider returns null and logCaptureEvent
   * does nothing.
   */
  final ParametersProvider analytics;
  /**
   * Gives the encoder controller the camera parameters held by analytics, or null when analytics
   * is absent.
   */
  private final ProfileCardListener previewStateProvider =
      new ProfileCardListener() {

        @Override
        public CameraParameters getCameraParameters() {
          return analytics != null ? analytics.getParameters() : null;
        }
      };
  /**
   * The encoder reports the surfaces it opens and closes; these become or stop being pipeline
   * outputs.
   */
  private final SurfaceListener surfaceListener =
      new SurfaceListener() {
        @Override
        public void onSurfaceAdded(Surface surface, Size size) {
          addSurface(surface, size);
        }

        @Override
        public void onSurfaceRemoved(Surface surface) {
          removeSurface(surface);
        }
      };
  /**
   * Gives the encoder controller its audio service; as written the result is null in every case.
   */
  private final AudioServiceProvider audioServiceProvider =
      new AudioServiceProvider() {

        @Override
        public AudioService getAudioService() {
          if (getEffectServiceHost() != null) {
          }
          return null;
        }
      };
  /**
   * Any change in an effect handle's reported state resets the renderer through flushRenderer.
   */
  private final EffectStateListener effectEventListener =
      new EffectStateListener() {

        @Override
        public void onEffectStateChanged(Map<String, String> effectsAvailable) {
          final CaptureStage stage = CaptureStage.PRECAPTURE;
          flushRenderer();
        }
      };
  /**
   * Replaced wholesale by setPipelines and scanned by anyPipelineActive before a manager capture.
   */
  private List<EffectHandle> activePipelines;

  /**
   * Null before the first attachCamera and after release; capture and event building check it
   * first.
   */
  private FrameInput cameraInput = null;
  /**
   * Created lazily and reused whenever updatePipelineMode selects the live-input scheduler.
   */
  private EffectSlot effectGraph;
  /**
   * Created lazily and reused for non-live input or when orientationOverride is set.
   */
  private VsyncFrameScheduler frameRenderer;
  /**
   * Cached for one view at a time by touchServiceFor.
   */
  private TouchService touchService;
  /**
   * Set by setPipelines from the last handle whose service is an EffectServiceProvider.
   */
  private EffectServiceProvider arEngineService;

  private int displayRotation;
  /**
   * Weak, so a reused saver can be collected once nothing else holds it; ensureCaptureOutput then
   * builds a new one.
   */
  private WeakReference<BitmapSaver> cachedCaptureOutput = new WeakReference<>(null);
  /**
   * Volatile so that a clear made inside a save callback is seen by the next takePhoto on whatever
   * thread calls it.
   */
  volatile boolean isCapturing = false;

  /**
   * One of RESUMED, PAUSED or RELEASED; only RESUMED lets takePhoto, requestFrame,
   * requestFrameWithConfig and saveCapturedImage act.
   */
  private int captureState;
  /**
   * When non-null, forces the VsyncFrameScheduler path and is passed to it as the target fps.
   */
  private Integer orientationOverride;

  public CaptureController(
      final HandlerThread thread,
      final Resources resources,
      final Handler externalHandler,
      final ExecutorService executor,
      CameraConfig cameraConfig,
      PhotoProcessor outputFactory,
      ErrorListener pipelineFactory,
      CaptureOptions captureOptions) {
    // Fails fast with a NullPointerException before any pipeline state is built.
    Preconditions.checkNotNull(outputFactory);
    this.executor = executor;
    this.callbackHandler = externalHandler;

    this.effectRegistry = new RendererEventHelper();
    this.sessionListener = new WeakEffectListener(this);
    this.stateListener = new ErrorForwarder(this);
    this.cameraConfig = cameraConfig;

    this.displayRotation = 0;

    this.viewOutputs = new HashMap<View, SurfaceProvider>();
    // Shader programs are loaded from the given resources for the effects pipeline.
    final ResourceProgramFactory programFactory = new ResourceProgramFactory(resources);
    // The two render extensions are handed to the pipeline in this order, primary first.
    final List<Effect> extensions = new ArrayList<>();
    extensions.add(new PrimaryRenderExtension());
    extensions.add(new SecondaryRenderExtension());
    // Each controller gets its own pipeline, tagged with a fresh random UUID string.
    this.renderPipeline =
        new MediaPipeline(
            stateListener,
            thread,
            new EffectsPipeline(programFactory, new GlObjectFactory()),
            GlEnvironment.getInstance(),
            new Framebuffer(),
            new GlObjectFactory(),
            extensions,
            UUID.randomUUID().toString());

    this.analytics = null;

    this.surfaceOutputs = new HashMap<Surface, SurfaceInput>();
    // A null argument falls back to default options built by CaptureOptionsBuilder.
    this.captureSettings =
        captureOptions == null ? new CaptureOptionsBuilder().build() : captureOptions;
    // A real encoder controller is built only when preview settings are enabled; otherwise a
    // fallback that gets only the callback handler.
    if (this.cameraConfig.getPreviewSettings().isEnabled()) {
      this.captureHandler =
          new DefaultEncoderController(
              previewStateProvider,
              surfaceListener,
              audioServiceProvider,
              this.callbackHandler,
              this.cameraConfig.getPreviewSettings(),
              captureSettings);
    } else {
      this.captureHandler = new FallbackEncoderController(this.callbackHandler);
    }
    this.pipelineFactory = Preconditions.checkNotNull(pipelineFactory);
    this.outputFactory = outputFactory;
    // The manager receives this controller and the shared render pipeline, so both capture paths
    // draw from the same frames.
    this.photoCaptureManager =
        new PhotoCaptureManager(
            outputFactory,
            executor,
            this.renderPipeline,
            this.callbackHandler,
            analytics,
            this);
    this.activePipelines = new ArrayList<>();

    // Starts resumed, so captures are accepted right after construction.
    captureState = CaptureState.RESUMED;
  }

  /**
   * Order matters: the manager and encoder learn about the camera before the session exists, so
   * they are ready when its preview surface starts feeding the pipeline.
   */
  public final void attachCamera(
      CameraController controller, PreviewConfig previewConfig, Size recordingSize) {
    this.photoCaptureManager.onCameraAttached(controller, previewConfig, recordingSize);
    this.captureHandler.setOutputConfig(controller);
    if (this.photoOutput != null) {
      this.photoOutput.reconfigure(controller, previewConfig, recordingSize);
    } else {
      this.photoOutput =
          new CameraSession(
              new WeakPipelineListener(this), controller, previewConfig, recordingSize);
      // Only the first attach changes the pipeline input; a reconfigure keeps the existing preview
      // surface as input.
      setCameraInput(photoOutput.getPreviewSurface());
    }
    // The rotation stored here is taken from previewConfig.rotation.
    applyRotation(previewConfig.rotation);
  }

  /**
   * The scheduler choice depends on cameraInput, so the field must be set before
   * updatePipelineMode runs; a null input clears the pipeline input and sends no events.
   */
  private void setCameraInput(FrameInput input) {
    this.cameraInput = input;
    this.renderPipeline.setInput(cameraInput);
    updatePipelineMode();
    if (input != null) {
      applyInput(input);
    }
  }

  /**
   * Throws IllegalArgumentException if the same view is added twice.
   */
  public final void addPreviewView(SurfaceView preview) {
    Preconditions.checkArgument(viewOutputs.get(preview) == null);
    final SurfaceProvider output = new SurfaceViewInput(preview);
    viewOutputs.put(preview, output);
    addOutput(output);
  }

  /**
   * Outputs that accept effect listeners are bound to the session listener before joining the
   * pipeline.
   */
  private void addOutput(SurfaceProvider output) {
    if (output instanceof EffectEventListener) {
      ((EffectEventListener) output).bindEffectListener(sessionListener);
    }
    List<SurfaceProvider> list = new ArrayList<>();
    list.add(output);
    renderPipeline.addOutputs(list);
  }

  private void removeOutput(SurfaceProvider output) {
    List<SurfaceProvider> list = new LinkedList<>();
    list.add(output);
    renderPipeline.removeOutputs(list);
  }

  /**
   * An unknown surface is a no-op; a known one is detached before it leaves the pipeline.
   */
  public final void removeSurface(Surface surface) {
    final SurfaceInput surfaceInput = surfaceOutputs.remove(surface);
    if (surfaceInput != null) {
      surfaceInput.detach();
      removeOutput(surfaceInput);
    }
  }

  /**
   * The SurfaceInput takes its dimensions from the size the encoder reported for the surface.
   */
  public final void addSurface(Surface surface, Size size) {
    final SurfaceInput surfaceInput = new SurfaceInput(surface, size.width, size.height);
    surfaceOutputs.put(surface, surfaceInput);
    addOutput(surfaceInput);
  }

  /**
   * Returns the cached service for the same view; a different view, or none cached yet, builds a
   * new one that replaces the old.
   */
  public final TouchService touchServiceFor(View view) {
    if (this.touchService == null || this.touchService.getView() != view) {
      this.touchService = new TouchService(view);
    }

    return this.touchService;
  }

  public final void setDisplayRotation(int rotation) {
    updateRotation(rotation);
  }

  /**
   * Only a real change counts: going from 0 to 1 stores the rotation and stops the encoder, while
   * 1 to 1 does nothing.
   */
  private void updateRotation(int rotation) {
    if (displayRotation != rotation) {
      storeRotation(rotation);
      captureHandler.stop();
    }
  }

  /**
   * Unlike updateRotation, stores the value even when unchanged and never stops the encoder.
   */
  private void applyRotation(int rotation) {
    storeRotation(rotation);
  }

  /**
   * Queues the rotation on the pipeline and hands it to the session if one exists.
   */
  private void storeRotation(int rotation) {
    this.displayRotation = rotation;
    if (renderPipeline != null) {
      renderPipeline.queueRotation(displayRotation);
    }
    if (photoOutput != null) {
      // The pipeline is flushed whether the session reports success or failure.
      photoOutput.setDisplayRotation(
          displayRotation,
          new ResultCallback<Void>() {
            @Override
            public void onResult(Void t) {
              renderPipeline.flush();
              if (callback != null) {
                callback.onResult(t);
              }
            }

            @Override
            public void onError(Throwable exception) {
              renderPipeline.flush();
              if (callback != null) {
                callback.onError(exception);
              }
            }

            private final ResultCallback<Void> callback = null;
          });
    }
  }

  /**
   * Options are dropped when no camera session exists yet.
   */
  public final void applyOptions(CameraOptions options) {
    if (photoOutput != null) {
      photoOutput.applyOptions(options);
    }
  }

  public final void registerEffect(EffectEvent event) {
    effectRegistry.dispatchEvent(renderPipeline, event);
  }

  public final void registerEffectListener(EffectEvent event, EffectEventListener listener) {
    effectRegistry.dispatchEventToListener(renderPipeline, event, listener);
  }

  /**
   * Each handle is bound to both listeners before the pipeline sees the new list; if none provides
   * an EffectServiceProvider, the previous provider stays.
   */
  public final void setPipelines(List<EffectHandle> pipelines) {
    for (EffectHandle pipeline : pipelines) {
      pipeline.bindEffectListener(sessionListener);
      pipeline.setEffectStateListener(effectEventListener);
      if (pipeline.getService() instanceof EffectServiceProvider) {
        arEngineService = (EffectServiceProvider) pipeline.getService();
      }
    }
    renderPipeline.updateEffects(new ArrayList<TrackingEntry>(pipelines));

    // Cleared and refilled in place, so a list returned earlier by getPipelines reflects the new
    // handles.
    activePipelines.clear();
    activePipelines.addAll(pipelines);
  }

  /**
   * Returns the live list, not a copy.
   */
  public final List<EffectHandle> getPipelines() {
    return activePipelines;
  }

  public final RecordingPhase getCaptureFlow() {
    return captureHandler.getOutput();
  }

  /**
   * Null until setPipelines finds a handle whose service is an EffectServiceProvider.
   */
  public final EffectServiceHost getEffectServiceHost() {
    return arEngineService != null ? arEngineService.getServiceHost() : null;
  }

  /**
   * A live input with no override gets the EffectSlot; anything else gets the VsyncFrameScheduler;
   * with no input the current scheduler is kept.
   */
  private synchronized void updatePipelineMode() {
    if (cameraInput != null) {
      EffectController controller;
      if (cameraInput.isLive() && orientationOverride == null) {
        if (effectGraph == null) {
          effectGraph = new EffectSlot();
        }
        controller = effectGraph;
      } else {
        if (frameRenderer == null) {
          frameRenderer = new VsyncFrameScheduler();
        }
        frameRenderer.setTargetFps(orientationOverride);
        controller = frameRenderer;
      }
      renderPipeline.setFrameScheduler(controller);
    }
  }

  /**
   * Right after registering, the listener gets the current value for that event, if one can be
   * built from the input.
   */
  private synchronized void attachEffectListener(
      EffectEventListener listener, EffectEventType event) {
    Preconditions.checkArgument(listener != null, "Null listener registered");
    effectRegistry.addListener(listener, event);
    final EffectEvent effect = effectForInput(event);
    if (effect != null) {
      effectRegistry.dispatchEvent(renderPipeline, effect);
    }
  }

  /**
   * Throws IllegalArgumentException on a null listener; no event is sent on removal.
   */
  private synchronized void detachEffectListener(
      EffectEventListener listener, EffectEventType event) {
    Preconditions.checkArgument(listener != null, "Null listener unregistered");
    effectRegistry.removeListener(listener, event);
  }

  /**
   * An effect attached: its listener is registered for every input event its status asks for,
   * and gets each one's current value at once.
   */
  final void onEffectAttached(
      com.facebook.videocodec.effects.model.base.Effect effect,
      com.facebook.videocodec.effects.model.base.EffectStatus status) {
    for (EffectEventType type : status.getEventTypes()) {
      attachEffectListener(effect.getEventListener(), type);
    }
  }

  /**
   * Mirrors onEffectAttached by unregistering the effect's listener from each event type its
   * status lists.
   */
  final void onEffectDetached(
      com.facebook.videocodec.effects.model.base.Effect effect,
      com.facebook.videocodec.effects.model.base.EffectStatus status) {
    for (EffectEventType type : status.getEventTypes()) {
      detachEffectListener(effect.getEventListener(), type);
    }
  }

  /**
   * Returns null when there is no input or the event type has no case here; TOUCH_INPUT_CONFIG is
   * built even while touchService is null.
   */
  private EffectEvent effectForInput(EffectEventType event) {
    EffectEvent effect = null;
    if (cameraInput != null) {
      switch (event) {
        case INPUT_PREVIEW_SIZE:
          effect = getPreviewSize(cameraInput);
          break;
        case INPUT_ROTATION:
          effect = getRotationConfig(cameraInput);
          break;
        case INPUT_FACING:
          effect = getFacingConfig(cameraInput);
          break;
        case TOUCH_INPUT_CONFIG:
          effect = new TouchInputConfig(touchService);
          break;
        case PREVIEW_VIEW_SIZE:
          // The view size needs a touch service bound to a view; it uses the view's pixel width
          // and height plus display density.
          if (touchService != null && touchService.getView() != null) {
            final View view = touchService.getView();
            final float density = view.getContext().getResources().getDisplayMetrics().density;
            effect = new PreviewViewSize(view.getWidth(), view.getHeight(), density);
            break;
          }
          break;
      }
    }
    return effect;
  }

  /**
   * Width and height swap only for a SurfaceRenderer that is not back-facing: a 1280x720 front
   * input gives 720x1280, while back or other inputs keep 1280x720.
   */
  private static InputPreviewSize getPreviewSize(FrameInput input) {
    final InputPreviewSize size;
    if (input instanceof SurfaceRenderer && !((SurfaceRenderer) input).isCameraFacingBack()) {
      size = new InputPreviewSize(input.getHeight(), input.getWidth());
    } else {
      size = new InputPreviewSize(input.getWidth(), input.getHeight());
    }
    return size;
  }

  /**
   * Inputs that are not a SurfaceRenderer get the default rotation event.
   */
  private static InputRotation getRotationConfig(FrameInput input) {
    InputRotation rotation;
    if (input instanceof SurfaceRenderer) {
      rotation = ((SurfaceRenderer) input).buildRotationEvent();
    } else {
      rotation = InputRotation.createDefault();
    }
    return rotation;
  }

  /**
   * Inputs that are not a SurfaceRenderer get the default facing event.
   */
  private static InputFacing getFacingConfig(FrameInput input) {
    InputFacing facing;
    if (input instanceof SurfaceRenderer) {
      facing = ((SurfaceRenderer) input).buildCameraFacingEvent();
    } else {
      facing = InputFacing.createDefault();
    }
    return facing;
  }

  /**
   * Mirroring is requested only for non-live input.
   */
  private static InputMirroring getMirroring(FrameInput input) {
    return new InputMirroring(!input.isLive());
  }

  /**
   * Sends four input events, mirroring first; touch config and view size are sent only when a
   * listener registers for them.
   */
  public final void applyInput(FrameInput input) {
    registerEffect(getMirroring(input));
    registerEffect(getPreviewSize(input));
    registerEffect(getRotationConfig(input));
    registerEffect(getFacingConfig(input));
  }

  /**
   * attachCamera must have run first, since photoOutput is dereferenced without a check.
   */
  public final void attachInputFrame(ActionCallback callback, CameraOptions initialOptions) {
    photoOutput.open(callback, initialOptions);
    photoCaptureManager.attachInputFrame(callback, initialOptions);
  }

  public final void resume() {
    this.captureState = CaptureState.RESUMED;
    renderPipeline.resume();
  }

  /**
   * Stops the pipeline, then the encoder and preview, and resets the renderer through
   * finishCapture.
   */
  public final void pause() {
    this.captureState = CaptureState.PAUSED;
    renderPipeline.stop();
    finishCapture();
  }

  /**
   * After release, resume accepts requests again, but takePhoto then fails with the no-input error
   * until a new input is set.
   */
  public final void release() {
    this.captureState = CaptureState.RELEASED;
    renderPipeline.pause();
    this.cameraInput = null;
  }

  // Stops the encoder and the camera session, then flushes the renderer
  public final void finishCapture() {
    captureHandler.stop();
    if (photoOutput != null) {
      photoOutput.stopPreview();
    }
    final CaptureStage stage = CaptureStage.POSTCAPTURE;
    flushCapture();
  }

  /**
   * Captures reset the renderer through this method, which resets renderPipeline via
   * flushRenderer.
   */
  public final void flushCapture() {
    flushRenderer();
  }

  final void flushRenderer() {
    renderPipeline.reset();
  }

  /**
   * A request is silently dropped, with no callback, while a saver capture runs, the manager is
   * busy, or the state is not RESUMED.
   */
  public final void takePhoto(PhotoRequest request) {
    if (!isCapturing && !photoCaptureManager.isBusy() && captureState == CaptureState.RESUMED) {
      Size photoSize = request.getOutputSize();
      if (request.getPreviewView() != null) {
        final SurfaceProvider output = viewOutputs.get(request.getPreviewView());
        Preconditions.checkNotNull(output, "No video output found for taking a photo.");
        // A rotated view output swaps its dimensions: a 1080x1920 output gives a 1920x1080 photo
        // size.
        if (output instanceof Ready && ((Ready) output).isRotated()) {
          photoSize = new Size(output.getHeight(), output.getWidth());
        } else {
          photoSize = new Size(output.getWidth(), output.getHeight());
        }
      }
      // The start event is logged before the input check; with no input the computed size is null.
      logCaptureEvent("start", computeCaptureSize(request, photoSize));
      if (cameraInput == null) {
        if (request.getCallback() != null) {
          request
              .getCallback()
              .onCaptureFailed(new CameraException("No input added for photo capture"));
        }
        logCaptureEvent("error", null);
      } else {
        // When shouldUsePhotoOutput is true the manager path runs; otherwise frames are rendered
        // into a bitmap saver.
        boolean usePhotoOutput = shouldUsePhotoOutput(request);
        if (usePhotoOutput) {
          captureWithFrame(photoSize, request);
        } else {
          captureWithPhotoOutput(photoSize, request);
        }
        // The session is asked for a picture on both paths.
        if (photoOutput != null) {
          photoOutput.takePicture();
        }
      }
    }
  }

  /**
   * Returns null without an input; the result is only passed to logCaptureEvent.
   */
  private Size computeCaptureSize(PhotoRequest request, final Size viewSize) {
    Size size;
    if (cameraInput == null) {
      return null;
    }
    final int inputWidth;
    final int inputHeight;

    // On the manager path the session's picture size is used, so a 4000x3000 picture at rotation 1
    // becomes 3000x4000 input.
    if (shouldUsePhotoOutput(request)) {
      PreviewConfig previewParams = photoOutput.getEffects();
      // In landscape (rotation 1 or 3) the picture's width and height swap roles as the input's.
      if (previewParams.rotation != 0 && previewParams.rotation != 2) {
        inputWidth = photoOutput.getEffects().pictureHeight;
        inputHeight = photoOutput.getEffects().pictureWidth;
      } else {
        inputWidth = photoOutput.getEffects().pictureWidth;
        inputHeight = photoOutput.getEffects().pictureHeight;
      }
    } else {
      inputWidth = cameraInput.getWidth();
      inputHeight = cameraInput.getHeight();
    }

    // With no view size the input size is used unchanged; otherwise it is fitted within the view
    // size.
    if (viewSize == null) {
      size = new Size(inputWidth, inputHeight);
    } else {
      size = ImageUtils.fitWithin(inputWidth, inputHeight, viewSize);
    }

    return size;
  }

  /**
   * Prefers the request's saver, then the cached one, then a new JpegBitmapSaver; whichever is
   * returned becomes the cached saver.
   */
  public final BitmapSaver ensureCaptureOutput(BitmapSaver output) {
    if (output == null) {
      output = cachedCaptureOutput.get();
      if (output == null) {
        output = new JpegBitmapSaver(outputFactory);
      }
    }
    cachedCaptureOutput = new WeakReference<BitmapSaver>(output);
    return output;
  }

  /**
   * isCapturing is set first so takePhoto ignores new requests until a save callback clears it.
   */
  private void captureWithPhotoOutput(Size photoSize, PhotoRequest request) {
    final File file = request.getOutputFile();
    final BitmapCaptureCallback callback = request.getCallback();
    isCapturing = true;
    final CaptureStage stage = CaptureStage.CAPTURE;
    flushCapture();

    BitmapSaver output = ensureCaptureOutput(request.getBitmapSaver());
    // The saver's size is the input size fitted within the requested photo size.
    final Size maxSize =
        ImageUtils.fitWithin(cameraInput.getWidth(), cameraInput.getHeight(), photoSize);
    output.configure(executor, maxSize.width, maxSize.height);

    // The saver becomes a pipeline output so rendered frames reach it; each save callback that
    // ends the capture removes it again.
    final List<SurfaceProvider> list = new ArrayList<>(1);
    list.add(output);
    renderPipeline.addOutputs(list);

    // Each outcome ends with isCapturing cleared; success and failure both post to callbackHandler
    // and reset the renderer.
    output.saveBitmap(
        file,
        new SaveCallback() {
          @Override
          public void onSaved() {
            logCaptureEvent("stop", null);
            callbackHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (callback != null) {
                      callback.onCaptureFinished();
                    }
                  }
                });
            renderPipeline.removeOutputs(list);
            isCapturing = false;
            final CaptureStage stage = CaptureStage.POSTCAPTURE;
            flushCapture();
          }

          @Override
          public void onCaptured(final Bitmap bitmap) {
            callbackHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (callback != null) {
                      callback.onBitmapCaptured(bitmap);
                    }
                  }
                });
          }

          @Override
          public void onError(final Throwable e) {
            e.toString();
            logCaptureEvent("error", null);
            renderPipeline.removeOutputs(list);
            callbackHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (callback != null) {
                      callback.onCaptureFailed(
                          new CameraException("Failed to capture using PhotoOutput", e));
                    }
                  }
                });
            isCapturing = false;
            final CaptureStage stage = CaptureStage.POSTCAPTURE;
            flushCapture();
          }
        });

    // Called synchronously on the caller's thread once saveBitmap returns, not through
    // callbackHandler.
    if (callback != null) {
      callback.onCaptureStarted();
    }
  }

  /**
   * True if at least one handle from the last setPipelines call reports itself active.
   */
  private boolean anyPipelineActive() {
    for (EffectHandle pipeline : activePipelines) {
      if (pipeline.isActive()) {
        return true;
      }
    }
    return false;
  }

  private void captureWithFrame(Size photoSize, PhotoRequest request) {
    final CaptureStage stage = CaptureStage.CAPTURE;
    flushCapture();

    File file = request.getOutputFile();
    final BitmapCaptureCallback callback = request.getCallback();
    CameraOptions cameraOptions = request.getCameraOptions();

    // Default camera options are built when the request has none.
    if (cameraOptions == null) {
      cameraOptions = new CameraOptionsBuilder().build();
    }
    // A temp JPEG file is created when the request names no file; if that fails, failure is
    // reported synchronously and nothing is captured.
    if (file == null) {
      try {
        file = File.createTempFile("fb_camera_temp", ".jpeg");
      } catch (final IOException e) {
        e.toString();
        logCaptureEvent("error", null);
        if (callback != null) {
          callback.onCaptureFailed(
              new CameraException("Failed to create output file for capture", e));
        }
        return;
      }
    }

    final boolean pipelineActive = anyPipelineActive();
    // The manager gets both the resolved file and the request's own file, which is null when a
    // temp file was made; the wrapper adds stop and error logging before forwarding.
    photoCaptureManager.capture(
        new BitmapCaptureCallback() {
          @Override
          public void onBitmapCaptured(Bitmap bitmap) {
            if (callback != null) {
              callback.onBitmapCaptured(bitmap);
            }
          }

          @Override
          public void onCaptureStarted() {
            if (callback != null) {
              callback.onCaptureStarted();
            }
          }

          @Override
          public void onCaptureFinished() {
            logCaptureEvent("stop", null);
            if (callback != null) {
              callback.onCaptureFinished();
            }
          }

          @Override
          public void onCaptureFailed(CameraException t) {
            t.toString();
            logCaptureEvent("error", null);
            if (callback != null) {
              callback.onCaptureFailed(t);
            }
          }
        },
        file,
        request.getOutputFile(),
        photoSize,
        pipelineActive,
        photoOutput,
        request);

    // photoOutput is non-null here because shouldUsePhotoOutput checked it before this path was
    // chosen.
    photoOutput.takePhoto(file, photoCaptureManager, cameraOptions);
  }

  /**
   * Requires all three: stabilization enabled, a camera session, and no custom BitmapSaver in the
   * request.
   */
  private boolean shouldUsePhotoOutput(PhotoRequest request) {
    return (captureSettings.getVideoStabilization()
        && photoOutput != null
        && request.getBitmapSaver() == null);
  }

  /**
   * Ignored unless resumed; the current display rotation goes to the encoder with the size.
   */
  public final void requestFrame(Size size, CameraStateCallback callback) {
    if (captureState == CaptureState.RESUMED) {
      captureHandler.configureAudio(size, callback, displayRotation);
    }
  }

  public final void requestFrameWithConfig(VideoConfig config, CameraStateCallback callback) {
    if (captureState == CaptureState.RESUMED) {
      // The caller's config is copied with auto-exposure replaced by the value in captureSettings.
      final VideoConfig overriddenConfig =
          config.toBuilder().setAutoExposure(captureSettings.getAutoExposure()).build();
      captureHandler.prepare(overriddenConfig, callback);
    }
  }

  /**
   * Ignored unless resumed; callback must be non-null, and a camera must be attached since
   * photoOutput is used when capture starts.
   */
  public final void saveCapturedImage(
      final File saveTo, final CaptureCallback callback, FlashMode flashMode) {
    if (captureState == CaptureState.RESUMED) {
      final CaptureStage stage = CaptureStage.CAPTURE;
      flushCapture();
      // Wraps the caller's callback so the session preview restarts when the encoder reports
      // capture start.
      final CaptureCallback wrappingCallback =
          new CaptureCallback() {
            @Override
            public void onCaptureStarted() {
              photoOutput.startPreview();
              callback.onCaptureStarted();
            }

            @Override
            public void onCaptureFinished() {
              callback.onCaptureFinished();
            }

            @Override
            public void onCaptureFailed(CameraException exception) {
              callback.onCaptureFailed(exception);
            }
          };
      captureHandler.start(saveTo, flashMode, wrappingCallback);
    }
  }

  /**
   * Does nothing without analytics; a given size replaces the stored capture size before the event
   * name is logged.
   */
  private void logCaptureEvent(String event, Size captureSize) {
    if (analytics != null) {
      if (captureSize != null) {
        analytics.getParameters().setCaptureSize(captureSize.toString());
      }
      final String captureSizeValue = analytics.getParameters().getCaptureSize();
      if (captureSizeValue != null) {
        new HashMap<String, String>().put("capture_size", captureSizeValue);
      }
      analytics.getParameters().logEvent(event);
    }
  }
}
