/*
 * Adapts the shared OpticCamera singleton to the CameraController interface for one fixed facing.
 * open() starts an asynchronous open whose completion installs stateCallback, which records
 * capabilities, applies picture and preview sizes from the current PreviewConfig and then reports
 * success, so setPreviewConfig has to have been called before the open completes. startPreview,
 * setFocusPoint and photo capture also throw without a PreviewConfig. Preview frames flow through
 * frameCallback into a sampled low-light check and then to the registered FrameListeners.
 * callback, captureCallback and videoCallback each hold the pending caller of one asynchronous
 * operation and are cleared when it completes or the camera closes.
 */
package com.facebook.cameracore.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.BooleanCallback;
import com.facebook.cameracore.api.CameraApi;
import com.facebook.cameracore.api.CameraCapabilities;
import com.facebook.cameracore.camera.api.CameraController;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraErrorCodeException;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.FileUtils;
import com.facebook.cameracore.api.FlashCallback;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.FocusMode;
import com.facebook.cameracore.api.FocusModeSelector;
import com.facebook.cameracore.camera.api.FpsRange;
import com.facebook.cameracore.api.FrameListener;
import com.facebook.cameracore.api.FrameListenerList;
import com.facebook.cameracore.api.NoOpCallback;
import com.facebook.cameracore.api.PreviewConfig;
import com.facebook.cameracore.api.ResultCallback;
import com.facebook.cameracore.api.ScreenFlash;
import com.facebook.cameracore.api.Size;
import com.facebook.cameracore.api.SurfaceOutput;
import com.facebook.cameracore.camera3.CameraParamUtils;
import com.facebook.cameracore.camera3.ImageUtils;
import com.facebook.cameracore.camera3.ParametersProvider;
import com.facebook.optic.Callback;
import com.facebook.optic.CameraParameters;
import com.facebook.optic.CameraStateListener;
import com.facebook.optic.ErrorListener;
import com.facebook.optic.Facing;
import com.facebook.optic.OpticCamera;
import com.facebook.optic.PreviewFrameCallback;
import com.facebook.optic.Quality;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LegacyCameraController implements CameraController {

  private static final String LOG_TAG = LegacyCameraController.class.getName();
  private final CameraFacing cameraFacing;

  /**
   * May be null; every use below is guarded, so the controller works without logging.
   */
  ParametersProvider eventLogger;
  /**
   * Receives every preview frame after the low-light check has looked at it.
   */
  final FrameListenerList listeners;
  /**
   * System.nanoTime stamps taken when an open starts and when startPreview runs.
   */
  long openStartNanos = 0;
  long lastNanos = 0;
  long captureStartNanos = 0;
  /**
   * Caller of the pending or completed open; while non-null, open() refuses new callers, and
   * closing clears it.
   */
  ActionCallback callback;
  /**
   * Notified once by previewStartCallback when the preview is running, then cleared so it fires at
   * most once per startPreview.
   */
  ActionCallback captureCallback;
  /**
   * Caller of the current recording; cleared after stop finishes or start fails.
   */
  CaptureCallback videoCallback;
  /**
   * Options from the last startPreview, reapplied after a recording stops or fails to start.
   */
  CameraOptions captureOptions;
  /**
   * Capabilities read on each camera start; set back to null when the camera stops.
   */
  CameraCapabilities state;
  private PreviewConfig settings;
  /**
   * Display rotation as passed in PreviewConfig.rotation or setDisplayRotationAsync, which treats
   * it as a count of 90-degree turns.
   */
  private int orientation;
  private ScreenFlash screenFlash;
  private BooleanCallback lowLightListener;
  /**
   * Last low-light state reported; the listener is told only when a new sample flips it.
   */
  private boolean lowLight = false;
  /**
   * Wall-clock time of the last brightness sample, used to limit sampling to once per second.
   */
  private long lastLightCheckMillis = 0;
  /**
   * Set by release(); afterwards open() starts no new camera session.
   */
  private boolean closing = false;
  private String sessionId;

  final CameraStateListener stateCallback =
      new CameraStateListener() {
        @Override
        public void onCameraStarted(CameraParameters params) {
          // Capabilities are stored before the sizes are applied and before the open caller is
          // told, so getCapabilities works inside onSuccess.
          state = CameraModeMapper.getCaps(params);
          applyPreviewSize(params);
          logEvent("done");
          if (callback != null) {
            callback.onSuccess();
          }
        }

        @Override
        public void onCameraStopped(CameraParameters params) {
          state = null;
        }
      };

  private final PreviewFrameCallback frameCallback = new PreviewFrameCallback() {
    @Override
    public void onPreviewFrame(byte[] buffer, int width, int height) {
      // The brightness check runs before listeners see the buffer.
      LegacyCameraController.this.onPreviewFrame(buffer, width, height);
      listeners.dispatchFrame(buffer, width, height);
    }
  };

  private final ErrorListener errorCallback = new ErrorListener() {
    @Override
    public void onError(String message) {
      // Passes a null caller, so any camera error closes the camera without notifying anyone
      // through an ActionCallback.
      closeCameraWithError(null, message);
    }
  };

  private final Callback<Camera.Size> previewStartCallback =
          new Callback<Camera.Size>() {
            @Override
            public void onFinished(Camera.Size result) {
              // Null when no startPreview is pending, for example after a close cleared it.
              if (captureCallback != null) {
                captureCallback.onSuccess();
                captureCallback = null;
              }
            }
          };

  public LegacyCameraController(Context context, CameraFacing facing, ParametersProvider eventLogger) {
    this.cameraFacing = facing;
    this.eventLogger = eventLogger;
    this.listeners = new FrameListenerList();
    this.screenFlash = new ScreenFlash(context);

    // Facing is logged once here; per-session fields are reset in open().
    if (this.eventLogger != null) {
      this.eventLogger.getParameters().setFacing(CameraParamUtils.facingToString(facing));
    }
  }

  @Override
  public final CameraCapabilities getCapabilities() throws CameraException {
    checkOpen();
    return state;
  }

  @Override
  public final void open(ActionCallback callback) {
    // A non-null callback means an open is pending or done, so the new caller gets error code 1
    // and the first caller is kept.
    if (this.callback != null) {
      callback.onError(new CameraErrorCodeException(1, "Camera is already in use"));
    } else if (closing) {
      if (this.callback != null) {
        this.callback.onSuccess();
      }
    } else {
      this.callback = callback;
      // Each accepted open gets a fresh random session id, written with API marker 1 into the
      // reset logger parameters.
      this.sessionId = UUID.randomUUID().toString();

      if (eventLogger != null) {
        eventLogger.getParameters().reset();
        eventLogger.getParameters().setSessionId(sessionId);
        eventLogger.getParameters().setCameraApi(Integer.valueOf(1));
      }

      openCamera();
    }
  }

  @Override
  public final void close() {
    closeWithCallback(NoOpCallback.INSTANCE);
  }

  @Override
  public final void closeWithCallback(final ActionCallback callback) {
    // When already closed this does nothing and the given callback is never called.
    if (isOpen()) {
      closeCameraWithError(callback, null);
    }
  }

  @Override
  public final void release() {
    // Closing first and then setting the flag makes every later open() start no camera.
    close();
    closing = true;
  }

  @Override
  public final boolean isOpen() {
    return OpticCamera.getInstance().isOpen();
  }

  @Override
  public final CameraFacing getFacing() {
    return cameraFacing;
  }

  @Override
  public final void setPreviewConfig(PreviewConfig settings) {
    // Only one output surface is supported; an empty list is accepted here but later preview-size
    // reads use index 0 and would fail on it.
    if (settings.getOutputSurfaces().size() > 1) {
      throw new IllegalStateException("Camera does not support multiple output surfaces");
    }

    this.settings = settings;
    // A new config also replaces the rotation set through setDisplayRotationAsync.
    this.orientation = settings.rotation;

    if (eventLogger != null) {
      eventLogger.getParameters().setOrientation(CameraParamUtils.orientationToString(orientation));
      if (!this.settings.getOutputSurfaces().isEmpty()) {
        eventLogger
            .getParameters()
            .setPreviewSize(Size.formatSize(getPreviewWidth(), getPreviewHeight()));
      }
    }
  }

  @Override
  public final void startPreview(ActionCallback callback, CameraOptions captureOptions) {
    // Requires non-null options, an open camera and a PreviewConfig, checked in that order.
    if (captureOptions == null) {
      throw new IllegalArgumentException();
    } else if (!isOpen()) {
      throw new IllegalStateException("Camera is not open");
    } else if (settings == null) {
      throw new IllegalStateException("Camera settings are not set");
    } else {
      this.captureCallback = callback;
      this.captureOptions = captureOptions;
      captureStartNanos = System.nanoTime();
      markCaptureEnd();
      markCaptureStart();
      // Full capture settings go to the camera before buffers are prepared and the preview starts.
      applyCaptureSettings(captureOptions);

      try {
        // Buffers are queued before callback buffers are enabled and frameCallback is installed,
        // so the first frame has a buffer to land in.
        configureFrameBuffers();
        OpticCamera.getInstance().enableCallbackBuffers();
        OpticCamera.getInstance().setPreviewCallback(frameCallback);
      } catch (CameraException ex) {
        // Buffer-setup failure is reported to the open caller, yet the preview below is still
        // started.
        this.callback.onError(ex);
      }

      // Preview is drawn into the first and only output surface at its own width and height.
      SurfaceOutput output = settings.getOutputSurfaces().get(0);
      OpticCamera.getInstance()
          .startPreview(
              output.texture,
              toOpticFacing(cameraFacing),
              orientation,
              output.width,
              output.height,
              Quality.HIGH,
              Quality.HIGH,
              errorCallback,
              previewStartCallback,
              captureOptions.autoFocus);
    }
  }

  @Override
  public final void setDisplayRotationAsync(final int rotation, final ResultCallback<Void> callback) {
    // An unchanged rotation completes at once without touching the camera.
    if (orientation == rotation) {
      callback.onResult(null);
    } else {
      orientation = rotation;
      // Maps quarter turns to degrees in the opposite direction: rotation 1 gives (360 - 90) % 360
      // = 270, rotation 0 gives 0.
      OpticCamera.getInstance().setDisplayOrientation((360 - rotation * 90) % 360);
      OpticCamera.getInstance().setDisplayRotation(rotation, new Callback<Void>() {
        @Override
        public void onFinished(Void result) {
          callback.onResult(null);
        }
      });
    }
  }

  @Override
  public final int getDisplayRotation() {
    return orientation;
  }

  @Override
  public final void applyOptions(CameraOptions options) {
    applyCaptureOptions(options);
  }

  @Override
  public final int getMaxZoom() {
    return 0;
  }

  @Override
  public final void takePhotoWithOptions(
      final File file, final CaptureCallback callback, CameraOptions captureOptions) {
    // Null options are rejected here before any state checks.
    if (captureOptions == null) {
      throw new IllegalArgumentException();
    } else {
      startPhotoCapture(file, callback, captureOptions);
    }
  }

  @Override
  public final void startVideoRecording(final File file, final CaptureCallback callback) {
    beginVideoRecording(file, callback);
  }

  @Override
  public final void stopVideoRecording() {
    // Throws when the camera reports no active recording.
    if (!isRecordingVideo()) {
      throw new IllegalStateException("Not currently recording video");
    } else {
      markCaptureStart();
      OpticCamera.getInstance().stopVideoRecording(new Callback<Void>() {
        @Override
        public void onFinished(Void result) {
          logRecordingEvent("done");
          if (videoCallback != null) {
            videoCallback.onCaptureFinished();
          }
          // Cleared after notifying so a later recording starts with no stale caller.
          videoCallback = null;
        }
      }, new Runnable() {
        @Override
        public void run() {
          // Reapplies the preview-time options once recording has stopped.
          applyCaptureSettings(captureOptions);
        }
      }, errorCallback);
    }
  }

  private static boolean isRecordingVideo() {
    return OpticCamera.getInstance().isRecording();
  }

  @Override
  public final void setFocusPoint(float x, float y) {
    if (!isOpen()) {
      throw new IllegalStateException("Camera is not open");
    } else if (settings == null) {
      throw new IllegalStateException("Camera settings are not set");
    } else {
      try {
        Point rawPoint = FocusPointMapper.mapToFocusPoint(cameraFacing, x, y);
        OpticCamera.getInstance().setFocusPoint(rawPoint.x, rawPoint.y);
        OpticCamera.getInstance().setMeteringPoint(rawPoint.x, rawPoint.y);
      } catch (RuntimeException ex) {
        // Camera runtime failures are logged, not thrown, so a bad tap does not disturb the
        // caller.
        Log.w(LOG_TAG, "Failed to set focus and metering point", ex);
      }
    }
  }

  @Override
  public final int getZoom() {
    // Stays 0 when the camera query throws.
    int zoom = 0;
    try {
      zoom =
          OpticCamera.getInstance().getZoom();
    } catch (RuntimeException ex) {
      Log.w(LOG_TAG, "Failed to get zoom level", ex);
    }

    return zoom;
  }

  @Override
  public final void setZoom(int zoom) {
    try {
      // The camera and the logger are only touched when the level actually changes.
      if (zoom != OpticCamera.getInstance().getZoom()) {
        OpticCamera.getInstance().setZoom(zoom);
        if (eventLogger != null) {
          eventLogger.getParameters().setZoom(zoom);
        }
      }
    } catch (RuntimeException ex) {
      Log.w(LOG_TAG, "Failed to set zoom level", ex);
    }
  }

  @Override
  public final void stopPreview() {
    OpticCamera.getInstance().stopPreview();
  }

  @Override
  public final boolean isReady() {
    return OpticCamera.getInstance().isPreviewRunning();
  }

  /**
   * Brightness is sampled at most once per second and only while a low-light listener is set.
   */
  private void onPreviewFrame(byte[] buffer, int width, int height) {
    if (lowLightListener != null && buffer != null) {
      long currentMillis = System.currentTimeMillis();
      if (currentMillis - lastLightCheckMillis >= 1000L) {
        lastLightCheckMillis = currentMillis;

        // Estimate brightness by sampling every 509th byte of the luma plane.
        long totalLuminance = 0;
        // Limits sampling to the first width*height bytes, the luma plane, and never past the
        // buffer end.
        int maxSpan = Math.min(width * height, buffer.length);
        for (int i = 0; i < maxSpan; i += 509) {
          // Masking with 255 reads the signed byte as 0–255.
          totalLuminance += buffer[i] & 255;
        }

        // Multiplying by 509 turns the sum of samples back into a per-byte mean: for 640x480, 604
        // samples of value 20 sum to 12080, and 12080 * 509 / 307200 = 20.
        int averageLuminance = (int) (totalLuminance * 509L / maxSpan);
        // An average of 30 or less counts as low light, so the example of 20 above reports true.
        boolean newLowLight = averageLuminance <= 30;
        if (newLowLight != lowLight) {
          lowLight = newLowLight;
          lowLightListener.onResult(newLowLight);
          if (eventLogger != null) {
            eventLogger.getParameters().setLowLight(newLowLight);
          }
        }
      }
    }
  }

  @Override
  public final void setLowLightListener(BooleanCallback callback) {
    // Passing null stops the brightness sampling in onPreviewFrame.
    lowLightListener = callback;
  }

  private void checkOpen() throws CameraException {
    if (!isOpen()) {
      throw new CameraException("Camera is not open");
    }
  }

  private void openCamera() {
    // Opens only when the camera is closed and an open caller is pending.
    if (!isOpen() && callback != null) {
      openStartNanos = System.nanoTime();
      markCaptureStart();
      logEvent("start");
      OpticCamera.getInstance().open(toOpticFacing(cameraFacing), new Callback<CameraParameters>() {
        @Override
        public void onFinished(CameraParameters params) {
          // A close during opening clears callback, so a late completion then skips installing the
          // state listener and reporting success.
          if (callback != null) {
            OpticCamera.getInstance().addCameraStateListener(stateCallback);
            stateCallback.onCameraStarted(params);
          }
        }
      });
    }
  }

  private void closeCameraWithError(final ActionCallback callback, final String error) {
    if (isOpen()) {
      markCaptureStart();
      // Frame delivery and state updates are detached before the camera is closed.
      OpticCamera.getInstance().setPreviewCallback(null);
      OpticCamera.getInstance().removeCameraStateListener(stateCallback);
      // Pending callers and settings are dropped at once, so open() can accept a new caller and
      // capture calls fail until a new config is set.
      this.callback = null;
      this.captureCallback = null;
      settings = null;
      OpticCamera.getInstance().close(new Callback<Void>() {
        @Override
        public void onFinished(Void result) {
          sessionId = null;
          logEvent("done");

          if (callback != null) {
            // The caller gets an error when an error message was given and success otherwise.
            if (error != null) {
              callback.onError(new CameraException(error));
            } else {
              callback.onSuccess();
            }
          }
        }
      });
    }
  }

  private void startPhotoCapture(
      final File file, final CaptureCallback callback, final CameraOptions captureOptions) {
    // Both file and callback are required; then the camera must be open, configured and showing
    // preview.
    if (file != null && callback != null) {
      if (!isOpen()) {
        throw new IllegalStateException("Camera is not open");
      } else if (settings == null) {
        throw new IllegalStateException("Camera settings are not set");
      } else if (!isReady()) {
        throw new IllegalStateException("Preview is not yet shown");
      } else {
        markCaptureStart();
        capturePhotoAsync(file, callback, captureOptions);
      }
    } else {
      throw new IllegalArgumentException();
    }
  }

  final void capturePhoto(
      final File file, final CaptureCallback callback, final CameraOptions captureOptions) {
    // Full capture settings are applied before the shot. onCaptureStarted fires before takePicture
    // is issued. The JPEG is written to file; a failed write is reported as a failed capture.
    applyCaptureSettings(captureOptions);
    callback.onCaptureStarted();
    OpticCamera.getInstance()
        .takePicture(
            new Callback<byte[]>() {
              @Override
              public void onFinished(byte[] result) {
                // The screen flash is hidden as soon as the JPEG arrives, before saving, so it
                // ends whether or not the write succeeds.
                hideScreenFlash();
                try {
                  FileUtils.ensureParentDirectory(file);
                  try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(result);
                  }
                } catch (IOException e) {
                  callback.onCaptureFailed(new CameraException("Saving photo failed", e));
                  // Returning here keeps onCaptureFinished from also firing after a failed save.
                  return;
                }
                callback.onCaptureFinished();
              }
            });
  }

  private void capturePhotoAsync(
      final File file, final CaptureCallback callback, final CameraOptions captureOptions) {
    // With SOFTWARE_ON the screen flash is shown first and the shot is taken only from its onShown
    // callback.
    if (captureOptions != null && captureOptions.flashMode == FlashMode.SOFTWARE_ON) {
      screenFlash.show(new FlashCallback() {
        @Override
        public void onShown() {
          capturePhoto(file, callback, captureOptions);
        }
      });
    } else {
      capturePhoto(file, callback, captureOptions);
    }
  }

  final void hideScreenFlash() {
    // Hides only when the flash is up, so calling it after a non-flash shot is harmless.
    if (screenFlash.isShowing()) {
      screenFlash.hide();
    }
  }

  private void beginVideoRecording(final File file, final CaptureCallback callback) {
    // Null file or callback throws IllegalArgumentException; starting while already recording
    // throws IllegalStateException.
    if (file != null && callback != null) {
      if (!isRecordingVideo()) {
        // Stored before the directory check so handleRecordingError can report to this caller.
        videoCallback = callback;
        markCaptureStart();
        logRecordingEvent("start");

        try {
          // A failure here is reported to the callback, and the recording is not started.
          FileUtils.ensureParentDirectory(file);
        } catch (IOException e) {
          handleRecordingError(e);
          return;
        }

        OpticCamera.getInstance()
            .startVideoRecording(
                new Callback<Void>() {
                  @Override
                  public void onFinished(Void result) {
                    logRecordingEvent("done");
                    if (videoCallback != null) {
                      // onCaptureStarted fires only once the camera reports the recording has
                      // begun.
                      videoCallback.onCaptureStarted();
                    }
                  }
                },
                file);
      } else {
        throw new IllegalStateException();
      }
    } else {
      throw new IllegalArgumentException();
    }
  }

  private void handleRecordingError(Exception e) {
    e.toString();
    // Logs the failure, restores the preview-time options and tells the waiting caller once, then
    // clears it.
    logRecordingEvent("error");
    applyCaptureSettings(captureOptions);
    if (videoCallback != null) {
      videoCallback.onCaptureFailed(new CameraException("Failed to start video recording", e));
      videoCallback = null;
    }
  }

  @Override
  public final void addFrameListener(FrameListener frameListener) {
    listeners.addListener(frameListener);
  }

  @Override
  public final boolean removeFrameListener(FrameListener frameListener) {
    // Returns whatever the listener list reports for the removal.
    return listeners.removeListener(frameListener);
  }

  private void configureFrameBuffers() throws CameraException {
    // The result is treated as a bit count and divided by 8 for bytes: 3,686,400 bits gives two
    // buffers of 460,800 bytes each.
    int bufferBits = ImageUtils.computeFrameBufferBytes(getPreviewWidth(), getPreviewHeight());
    if (bufferBits % 8 != 0) {
      throw new IllegalStateException("Total bits for Frame callback buffer should be a multiple of 8");
    } else {
      // The old preview callback is detached before new buffers are queued.
      OpticCamera.getInstance().setPreviewCallback(null);

      // Two buffers are queued so the camera can fill one while the other is being handled.
      for (int i = 0; i < 2; ++i) {
        try {
          OpticCamera.getInstance().addCallbackBuffer(new byte[bufferBits / 8]);
        } catch (OutOfMemoryError ex) {
          // On allocation failure the preview callback is detached again and error code 6 reports
          // the total bytes for both buffers.
          OpticCamera.getInstance().setPreviewCallback(null);
          String message =
              "Failed to allocate "
                  + (bufferBits / 8 * 2)
                  + " bytes for preview size "
                  + Size.formatSize(getPreviewWidth(), getPreviewHeight());
          CameraErrorCodeException camEx = new CameraErrorCodeException(6, message, ex);
          // With no open caller the error is thrown to startPreview; otherwise it is reported and
          // the remaining allocations are skipped.
          if (callback == null) {
            throw camEx;
          }
          callback.onError(camEx);
          break;
        }
      }
    }
  }

  final int getPreviewWidth() {
    // Needs a PreviewConfig with at least one surface; a null config or empty list fails here.
    return settings.getOutputSurfaces().get(0).width;
  }

  final int getPreviewHeight() {
    return settings.getOutputSurfaces().get(0).height;
  }

  /**
   * Applies only the non-null fields of the options and commits them with applyChanges(true).
   */
  private void applyCaptureOptions(CameraOptions captureOptions) {
    CameraParameters params = OpticCamera.getInstance().getParameters();
    if (params != null) {
      if (captureOptions.focusMode != null) {
        applyFocusMode(captureOptions.focusMode, params);
      }
      if (captureOptions.flashMode != null) {
        applyFlashMode(captureOptions.flashMode, params);
      }
      if (captureOptions.exposureCompensation != null) {
        applyExposure(captureOptions.exposureCompensation, params);
      }
      // With the camera closed the changes are only logged, never committed.
      if (!isOpen()) {
        Log.w(LOG_TAG, "Cannot call modifyCaptureSettings when the camera is closed.");
      } else {
        try {
          params.applyChanges(true);
        } catch (RuntimeException ex) {
          Log.w(LOG_TAG, "Cannot call modifyCaptureSettings when the camera is closed.", ex);
          // A failed commit also skips logging the flash mode.
          return;
        }
        if (captureOptions.flashMode != null && eventLogger != null) {
          eventLogger
              .getParameters()
              .setFlashMode(CameraParamUtils.flashModeToString(captureOptions.flashMode));
        }
      }
    }
  }

  /**
   * Unlike applyCaptureOptions, every setting is written: a null focus mode is chosen from the
   * capabilities, null exposure becomes 0 and a null FPS range is left alone. Returns true only
   * when the camera was open and the options non-null.
   */
  final boolean applyCaptureSettings(CameraOptions captureOptions) {
    boolean changed = false;
    if (captureOptions != null && isOpen()) {
      CameraParameters p = OpticCamera.getInstance().getParameters();
      applyFocusMode(captureOptions.focusMode, p);
      applyFlashMode(captureOptions.flashMode, p);
      if (captureOptions.exposureCompensation != null) {
        applyExposure(captureOptions.exposureCompensation, p);
      } else {
        applyExposure(0.0F, p);
      }

      applyFpsRange(captureOptions.fpsRange, p);
      // Committed with applyChanges(false), whereas applyCaptureOptions commits with true.
      p.applyChanges(false);
      changed = true;
    }

    return changed;
  }

  private void applyFocusMode(FocusMode focusMode, CameraParameters params) {
    try {
      String focusModeName;
      // A null mode is chosen by FocusModeSelector from the supported modes, which needs an open
      // camera.
      if (focusMode == null) {
        focusMode = FocusModeSelector.selectFocusMode(getCapabilities().getFocusModes());
      }

      focusModeName = CameraModeMapper.focusModeName(focusMode);
      // Writes only a mapped mode that differs from the current one.
      if (focusModeName != null && !params.getFocusMode().equals(focusModeName)) {
        params.setFocusMode(focusModeName);
      }
    } catch (CameraException ex) {
      // A closed camera makes getCapabilities throw; the focus mode is then left unchanged.
      Log.w(LOG_TAG, "setFocusMode failed.");
    }
  }

  private static void applyFlashMode(FlashMode flashMode, CameraParameters params) {
    String flashName = CameraModeMapper.flashModeName(flashMode);
    // Skips unmapped modes and modes already set.
    if (flashName != null && !flashName.equals(params.getFlashMode())) {
      params.setFlashMode(flashName);
    }
  }

  /**
   * Exposure is in EV and is clamped to the supported range before becoming an index: with step
   * 0.5 and indices -4..4 the range is -2..2, so 3 becomes 2 and index 4, while 0.7 becomes
   * round(1.4) = 1.
   */
  private static void applyExposure(float exposure, CameraParameters params) {
    if (params.isExposureCompensationSupported()) {
      float step = params.getExposureCompensationStep();
      float minExposure = params.getMinExposureCompensation() * step;
      float maxExposure = params.getMaxExposureCompensation() * step;
      if (exposure < minExposure) {
        Log.w(LOG_TAG, "Exposure input out of range: min supported compensation is " + minExposure);
        exposure = minExposure;
      } else if (exposure > maxExposure) {
        Log.w(LOG_TAG, "Exposure input out of range: max supported compensation is " + maxExposure);
        exposure = maxExposure;
      }

      // Rounding picks the nearest supported compensation index.
      params.setExposureCompensation(Math.round(exposure / step));
    }
  }

  private static void applyFpsRange(FpsRange fpsRange, CameraParameters params) {
    // A null range keeps the camera's current FPS range.
    if (fpsRange != null) {
      params.setPreviewFpsRange(fpsRange.fps);
    }
  }

  private static Facing toOpticFacing(final CameraFacing facing) {
    // Any facing other than FRONT maps to the back camera.
    return facing == CameraFacing.FRONT ? Facing.FRONT : Facing.BACK;
  }

  /**
   * Reads the current PreviewConfig, so it fails when none has been set.
   */
  private void applyPreviewSize(CameraParameters params) {
    params.setPictureSize(settings.pictureWidth, settings.pictureHeight);
    params.setPreviewSize(getPreviewWidth(), getPreviewHeight());
  }

  private void markCaptureStart() {
    if (eventLogger != null) {
      int cameraApi = CameraApi.LEGACY;
    }
  }

  private void markCaptureEnd() {
    if (eventLogger != null) {
      int cameraApi = CameraApi.LEGACY;
    }
  }

  private static long elapsedMillis(long fromNanos, long nowNanos, long startNanos) {
    // Adds nanoseconds elapsed since startNanos to the gap between fromNanos and nowNanos, then
    // converts to whole milliseconds by integer division.
    return (System.nanoTime() - startNanos + (nowNanos - fromNanos)) / 1000000L;
  }

  private void logEvent(String event) {
    if (eventLogger != null) {
      eventLogger.getParameters().logEvent(event);
    }
  }

  private void logRecordingEvent(String name) {
    if (eventLogger != null) {
      if (settings != null) {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("capture_size", Size.formatSize(getPreviewWidth(), getPreviewHeight()));
        eventLogger.getParameters().logRecordingEvent(name);
      } else {
        eventLogger.getParameters().logRecordingEvent(name);
      }
    }
  }
}
