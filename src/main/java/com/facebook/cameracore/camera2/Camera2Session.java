/*
 * Drives one camera device through the Android Camera2 API. It opens the device on a background
 * thread and runs a repeating preview request to caller-supplied texture surfaces plus a YUV frame
 * reader. It takes still pictures after an autofocus and auto-exposure precapture sequence, and
 * records video through MediaRecorder. Calls are expected in the order open, setPreviewConfig,
 * startPreview, and only then photos, video, zoom or focus points; several public methods enforce
 * this through checkReady. Camera callbacks arrive on the background thread's handler and advance
 * a small state machine (captureState plus pendingAction) that decides when a still capture or a
 * delayed focus reset runs. Results and errors reach callers as runnables posted to that same
 * thread, and resetState clears the per-session fields together when the camera closes or fails.
 */
package com.facebook.cameracore.camera2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.BooleanCallback;
import com.facebook.cameracore.api.CameraApi;
import com.facebook.cameracore.api.CameraCapabilities;
import com.facebook.cameracore.api.CameraController;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraErrorCodeException;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.camera.api.ExposureSettings;
import com.facebook.cameracore.api.FileUtils;
import com.facebook.cameracore.api.FlashCallback;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.FocusMode;
import com.facebook.cameracore.api.FocusModeSelector;
import com.facebook.cameracore.api.FrameData;
import com.facebook.cameracore.api.FrameListener;
import com.facebook.cameracore.api.FrameListenerList;
import com.facebook.cameracore.api.NoOpCallback;
import com.facebook.cameracore.api.ScreenFlash;
import com.facebook.cameracore.api.SimpleCallback;
import com.facebook.cameracore.api.Size;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Camera controller backed by the Camera2 API.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Session implements CameraController {

  static final String LOG_TAG = Camera2Session.class.getName();

  /**
   * Encoder bit rate in bits per second, handed to MediaRecorder in prepareMediaRecorder.
   */
  private static final int VIDEO_BIT_RATE = 10000000;

  /**
   * Frames per second requested from MediaRecorder; the capture request itself does not set a
   * frame rate.
   */
  private static final int VIDEO_FRAME_RATE = 30;

  /**
   * States of the camera capture session.
   */
  private static final int STATE_PREVIEW = 0;

  /**
   * Set once an AF trigger has been sent; handleAfAeState waits here until the AF state settles
   * before it checks AE.
   */
  private static final int STATE_WAITING_FOR_CAPTURE_START = 1;

  /**
   * Set when the AE precapture trigger has been sent; handleAfAeState waits for AE to report that
   * precapture has started.
   */
  private static final int STATE_WAITING_FOR_PRECAPTURE_PENDING = 2;

  /**
   * Set once precapture is under way; the pending action runs as soon as AE leaves the PRECAPTURE
   * state.
   */
  private static final int STATE_WAITING_FOR_PRECAPTURE_COMPLETE = 3;

  /**
   * Set when the still request is submitted; handleAfAeState falls to its default branch in this
   * state and in STATE_PREVIEW, so preview results do nothing.
   */
  private static final int STATE_CAPTURING_PICTURE = 4;

  /**
   * Written both by public calls and by capture callbacks on the background handler;
   * startRepeatingPreview returns it to STATE_PREVIEW.
   */
  private int captureState = STATE_PREVIEW;

  /**
   * What runPostCaptureAction does once AF and AE have settled; it is set back to ACTION_NONE
   * after each run.
   */
  private static final int ACTION_NONE = 0;

  /**
   * Set by startAutoFocus for tap to focus; despite the name it leads to scheduleDelayedCapture,
   * which only resets the focus mode after 5 seconds.
   */
  private static final int ACTION_FOCUS_AND_CAPTURE = 1;

  /**
   * Set by triggerAutoFocusCapture for a photo; leads to captureStillPicture, and while set,
   * startAutoFocus refuses to run.
   */
  private static final int ACTION_CAPTURE = 2;

  private int pendingAction = ACTION_NONE;

  /**
   * State of the camera.
   */
  /* package */ volatile boolean isOpen;

  /* package */ final BackgroundThread backgroundThread;

  /**
   * A new random UUID on every successful open request, passed to the event logger.
   */
  private String sessionId;

  /* package */ volatile ActionCallback stateCallback;

  /**
   * May be null; every use in this class checks for null first.
   */
  private com.facebook.cameracore.camera3.ParametersProvider eventLogger;

  /* package */ CameraCaptureSession captureSession;

  /**
   * Computed by setFocusPoint and then written into the AF and AE regions of every request that
   * applyFocusMode builds afterwards.
   */
  private MeteringRectangle[] meteringRegions;

  private final CameraFacing cameraFacing;

  // System services & components
  /* package */ CameraManager cameraManager;

  /* package */ String cameraId;

  /* package */ CameraDevice cameraDevice;

  /* package */ int sensorOrientation;

  /**
   * Display rotation from setPreviewConfig or setDisplayRotationAsync; combined with
   * sensorOrientation and facing to orient JPEGs and recorded video.
   */
  private int rotation;

  /* package */ ZoomState zoomState;

  /* package */ CharacteristicsWrapper characteristics;

  /**
   * Builder of the current repeating request. applyRequest, startVideo and startAutoFocus replace
   * it; applyOptions, setZoom, the AF and precapture triggers and cancelAutoFocus modify it in
   * place.
   */
  private CaptureRequest.Builder captureRequestBuilder;

  /**
   * Despite its name this reader receives the still pictures: captureStillPicture targets its
   * surface and photoImageListener saves each image. It is sized from pictureWidth and
   * pictureHeight and holds at most 2 images.
   */
  private ImageReader previewImageReader;

  /**
   * YUV reader sized like the first output surface; its surface is appended to every
   * outputSurfaces list, so each preview or recording frame also reaches frameImageListener.
   */
  private ImageReader stillImageReader;

  /**
   * Set by setPreviewConfig and cleared by resetState; checkReady requires it and its output
   * surfaces, and its width and height size the recorded video.
   */
  private com.facebook.cameracore.api.PreviewConfig captureSettings;

  /* package */ com.facebook.cameracore.api.CameraOptions previewCaptureSettings;

  /**
   * Options of the photo in progress, set by startPhotoCapture and read by capturePhoto,
   * captureWithFlash and captureStillPicture.
   */
  private com.facebook.cameracore.api.CameraOptions photoCaptureSettings;

  // Output file of the current photo or video
  /* package */ File outputFile;

  // Photo
  /* package */ CaptureCallback photoCallback;

  // Video
  /* package */ CaptureCallback videoCallback;

  // Callbacks
  /* package */ BooleanCallback mediaCallback;

  // Output
  /* package */ List<Surface> outputSurfaces;

  /* package */ MediaRecorder mediaRecorder;

  /**
   * True from MediaRecorder.start in the session's onConfigured until reset() or resetState; while
   * true isReady returns false.
   */
  private boolean recording = false;

  // Frame Listener
  final FrameListenerList frameDispatcher = new FrameListenerList();

  /**
   * Receives frame duration, exposure time and sensitivity from each capture result through
   * recordExposureMetadata.
   */
  private final ExposureSettings exposureTracker = new ExposureSettings();

  // System Timestamp (nanoseconds)
  long openStartNanos = 0;

  /**
   * Timestamp in nanoseconds written when opening finishes; computeElapsedMillis subtracts
   * openStartNanos from it.
   */
  long openFailedNanos = 0;

  /**
   * Set at the start of every startPreviewSession call.
   */
  long previewStartNanos = 0;

  // Focus mode set by tap to focus
  FocusMode focusMode;

  /**
   * Last flash mode applied; applyPreviewSettings falls back to it when options leave flash unset,
   * and resetFlashState turns flash off only when it is ON.
   */
  private FlashMode flashMode = FlashMode.OFF;

  /**
   * Last exposure compensation in EV, reused by applyPreviewSettings when options leave it unset.
   */
  private float exposureCompensation = 0;

  // HighIso states
  private boolean isHighIso = false;

  // Time of the last brightness check, in milliseconds
  private long lastBrightnessCheckMillis = 0;

  // Set once release() has been called; later open() calls are cancelled.
  private boolean closePending = false;

  // Software flash
  private ScreenFlash softwareFlash;

  /**
   * Receives device lifecycle events on the background handler passed to openCamera.
   */
  private final CameraDevice.StateCallback deviceStateCallback =
      new CameraDevice.StateCallback() {
        @Override
        public void onOpened(final CameraDevice openedCameraDevice) {
          // Marked open before reading characteristics so that the posted success check passes,
          // and so that on failure closeCamera, which acts only while open, still closes the
          // device.
          isOpen = true;
          cameraDevice = openedCameraDevice;
          try {
            CameraCharacteristics cameraCharacteristics =
                cameraManager.getCameraCharacteristics(cameraId);
            // Unboxed straight to int, so a missing key throws NullPointerException and lands in
            // the catch below.
            sensorOrientation =
                cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            Rect sensorDimension =
                cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // The maximum digital zoom factor times ten, truncated: a factor of 4.0 gives 40 and
            // 3.95 gives 39.
            int maxZoomStep =
                (int)
                    (10
                        * cameraCharacteristics
                            .get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM));
            zoomState = new ZoomState(sensorDimension.width(), sensorDimension.height(), 
                maxZoomStep);
            characteristics = new CharacteristicsWrapper(cameraCharacteristics);
            int hardwareLevel =
                cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            // Only forwarded to the event logger; nothing else here depends on the level.
            reportHardwareLevel(hardwareLevel);
            // Success is posted rather than called here, and re-checks the callback and isOpen
            // when it runs, so a close or error in between suppresses it.
            backgroundThread.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (stateCallback != null && isOpen()) {
                      openFailedNanos = System.nanoTime();
                      stateCallback.onSuccess();
                    }
                  }
                });
          } catch (Exception e) {
            openFailedNanos = System.nanoTime();
            e.toString();
            reportState("error");
            // Handled like a device error: the session is stopped, the device closed, state
            // cleared and the error posted.
            handleError(4, "Couldn't open camera", true, e);
          }
        }

        @Override
        public void onClosed(CameraDevice closedCameraDevice) {
          // Clears the flag when the device reports it has finished closing, even if closeCamera
          // already cleared it.
          isOpen = false;
        }

        @Override
        public void onDisconnected(CameraDevice deviceToClose) {
          Log.e(LOG_TAG, "Camera was disconnected");
          // A disconnect is reported with the same error code as a failed open and also closes the
          // device.
          handleError(4, "Camera was disconnected", true, null);
        }

        @Override
        public void onError(CameraDevice deviceToClose, int error) {
          Log.e(LOG_TAG, String.format("CameraStateCallback onError: %d", error));
          // The Camera2 device error code is passed to the caller unchanged as the error type.
          handleError(
              error, "Error encountered in camera device", true, null);
        }

        // Order matters: closeCamera only works while isOpen is still true, so isOpen is cleared
        // after it, and resetState then releases surfaces, readers and the recorder before the
        // error is posted.
        private void handleError(int errorType, String errorMessage, boolean close, Exception e) {
          stopCaptureSession();
          if (close) {
            closeCamera(
                null /* stateCallback */, e == null ? null : e.getMessage() /* finalizeMessage */);
          }
          isOpen = false;
          resetState();
          notifyError(errorType, errorMessage, e);
        }
      };

  /**
   * Default callback when startPreviewSession gets null; success is ignored and only a failure is
   * reported through stateCallback.
   */
  final ActionCallback previewCallback =
      new SimpleCallback() {
        @Override
        public void onSuccess() {
          // no-op
        }

        @Override
        public void onError(Throwable throwable) {
          notifyError(4, "Failed to restart preview", throwable);
        }
      };

  /**
   * Attached to the repeating preview request and to the AF, precapture and cancel captures, so
   * every result of those requests drives handleAfAeState.
   */
  private final CameraCaptureSession.CaptureCallback captureCallback =
      new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureStarted(
            CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
          if (frameNumber == 0) {
            // On the first frame reported to this callback, the open and preview timings are
            // combined into an elapsed time in milliseconds.
            computeElapsedMillis(openStartNanos, openFailedNanos, previewStartNanos);
          }
        }

        @Override
        public void onCaptureProgressed(
            CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
          handleAfAeState(result);
        }

        @Override
        public void onCaptureCompleted(
            CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
          // The ISO check needs a low-light callback and a reported sensitivity range; without the
          // range, frameImageListener samples brightness instead.
          if (mediaCallback != null && characteristics.hasSensorSensitivity()) {
            updateHighIso(result);
          }

          // Both partial and total results feed the state machine, so whichever arrives first can
          // advance it.
          handleAfAeState(result);
        }

        @Override
        public void onCaptureFailed(
            CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
          // The failure goes to photoCallback if a photo is in progress, and preview is restarted
          // with the default callback.
          notifyCaptureError("Capture request failed", null);

          startPreviewSession(null);
        }
      };

  /** Used when the preview restarts after video recording stops. */
  private final ActionCallback restartPreviewCallback =
      new ActionCallback() {
        @Override
        public void onSuccess() {
          // Each outcome is forwarded to previewCallback and then logged as a recording action.
          previewCallback.onSuccess();
          reportAction("stop");
        }

        @Override
        public void onError(Throwable throwable) {
          previewCallback.onError(throwable);
          throwable.toString();
          reportAction("error");
        }

        @Override
        public void onCancel() {
          previewCallback.onCancel();
          reportAction("stop");
        }
      };

  /**
   * Used only for the single still request; success or failure both end in cancelAutoFocus, which
   * also restores flash and restarts preview.
   */
  private final CameraCaptureSession.CaptureCallback stillCaptureCallback =
      new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureStarted(
            CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
          // Posted so that photoCallback runs on the background thread rather than inside the
          // camera callback.
          backgroundThread.post(
              new Runnable() {
                @Override
                public void run() {
                  photoCallback.onCaptureStarted();
                }
              });
        }

        @Override
        public void onCaptureCompleted(
            CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
          cancelAutoFocus();
        }

        @Override
        public void onCaptureFailed(
            CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
          cancelAutoFocus();
        }
      };

  private final ImageReader.OnImageAvailableListener photoImageListener =
      new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
          // Each saved image is bound to the outputFile and photoCallback current at this moment
          // and is written by an ImageSaver run on the background thread.
          backgroundThread.execute(
              new ImageSaver(
                  reader.acquireNextImage(), outputFile, backgroundThread, photoCallback));
        }
      };

  /**
   * Only reports a failed tap-to-focus trigger; focus progress is followed through the repeating
   * request's captureCallback.
   */
  private final CameraCaptureSession.CaptureCallback autoFocusCallback =
      new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureFailed(
            CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
          notifyError(4, "Failed to trigger autofocus", null);
        }
      };

  private final ImageReader.OnImageAvailableListener frameImageListener =
      new ImageReader.OnImageAvailableListener() {
        // One FrameData is reused for every frame, created lazily with the plane count of the
        // first image.
        private FrameData frameData;

        @Override
        public void onImageAvailable(ImageReader reader) {
          // acquireLatestImage discards older queued images, so a slow listener skips frames
          // instead of exhausting the reader's two buffers.
          Image image = reader.acquireLatestImage();
          if (image != null) {
            if (frameData == null) {
              frameData = new FrameData(image.getPlanes().length, ImageFormat.YUV_420_888);
            }
            frameData.setTimestamp(image.getTimestamp());
            Image.Plane[] planes = image.getPlanes();
            for (int i = 0; i < planes.length; i++) {
              frameData.setPlane(
                  i,
                  planes[i].getBuffer(),
                  planes[i].getPixelStride(),
                  planes[i].getRowStride());
            }
            // Brightness sampling is the fallback for devices without a sensitivity range, and
            // runs only when a low-light callback is set.
            if (mediaCallback != null && !characteristics.hasSensorSensitivity()) {
              checkBrightness(planes[0].getBuffer(), image.getWidth(), image.getHeight());
            }
            frameDispatcher.onFrame(frameData);
            // The image is closed right after dispatch, so listeners cannot keep using the plane
            // buffers once onFrame returns.
            image.close();
          }
        }
      };

  public Camera2Session(
      Context context,
      CameraFacing cameraFacing,
      com.facebook.cameracore.camera3.ParametersProvider eventLogger) {
    // Only a null context is rejected; a null facing or logger is accepted here.
    if (context == null) {
      throw new IllegalArgumentException("Context is null");
    }
    // The application context is used, so the service is not tied to the caller's context.
    this.cameraManager =
        (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
    this.cameraFacing = cameraFacing;
    this.eventLogger = eventLogger;
    // The thread is only created here; openCameraDevice starts it.
    backgroundThread = new BackgroundThread("CameraBackgroundThread");
    softwareFlash = new ScreenFlash(context);
    if (this.eventLogger != null) {
      this.eventLogger
          .getParameters()
          .setFacing(com.facebook.cameracore.camera3.CameraParamUtils.facingToString(cameraFacing));
    }
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    // Stops the background thread when this object is collected.
    backgroundThread.quit();
  }

  @Override
  public final CameraCapabilities getCapabilities() throws CameraException {
    // The capabilities come from characteristics, which is only set once the device has opened.
    if (!isOpen()) {
      throw new CameraException("Camera must be open");
    }

    return characteristics;
  }

  @Override
  public final void addFrameListener(FrameListener listener) {
    frameDispatcher.addListener(listener);
  }

  @Override
  public final boolean removeFrameListener(FrameListener listener) {
    return frameDispatcher.removeListener(listener);
  }

  private void releaseStillImageReader() {
    if (stillImageReader != null) {
      stillImageReader.close();
      stillImageReader = null;
    }
  }

  /**
   * Keeps one YUV reader per session: a reader of another format is closed and replaced; it needs
   * captureSettings to have at least one output surface.
   */
  private void ensureStillImageReader() {
    if (stillImageReader != null && stillImageReader.getImageFormat() != ImageFormat.YUV_420_888) {
      releaseStillImageReader();
    }
    if (stillImageReader == null) {
      com.facebook.cameracore.api.SurfaceOutput surfaceOutput =
          captureSettings.getOutputSurfaces().get(0);
      stillImageReader =
          ImageReader.newInstance(
              surfaceOutput.width, surfaceOutput.height, ImageFormat.YUV_420_888, 2);
      // Frames are delivered on the background handler, the same thread that runs camera
      // callbacks.
      stillImageReader.setOnImageAvailableListener(frameImageListener, backgroundThread.getHandler());
    }
  }

  @Override
  public final void open(final ActionCallback statecallback) {
    // Opening twice posts an error to the existing stateCallback instead of throwing.
    if (isOpen()) {
      notifyError(1, "Camera is already in use", null);
    } else {
      if (statecallback == null) {
        throw new IllegalArgumentException("Statecallback is null");
      }
      // After release(), the request is cancelled through the callback stored by the earlier open,
      // not the one passed here, and the device is not opened.
      if (closePending) {
        this.stateCallback.onCancel();
      } else {
        this.stateCallback = statecallback;
        // A fresh session id and logger parameters are prepared before the device is opened.
        sessionId = (UUID.randomUUID()).toString();
        if (eventLogger != null) {
          this.eventLogger.getParameters().reset();
          this.eventLogger.getParameters().setSessionId(sessionId);
          this.eventLogger.getParameters().setCameraApi(2);
        }
        openCameraDevice();
      }
    }
  }

  @Override
  public final void setPreviewConfig(com.facebook.cameracore.api.PreviewConfig previewConfig) {
    // The config is stored before checkReady, so it stays in place even when checkReady then
    // throws.
    captureSettings = previewConfig;
    checkReady();
    rotation = previewConfig.rotation;
    if (eventLogger != null) {
      String orientationString =
          com.facebook.cameracore.camera3.CameraParamUtils.orientationToString(rotation);
      eventLogger.getParameters().setOrientation(orientationString);
      // Only the first output surface's size is logged as the preview size.
      if (!previewConfig.getOutputSurfaces().isEmpty()) {
        com.facebook.cameracore.api.SurfaceOutput
            so = previewConfig.getOutputSurfaces().get(0);
        String previewSize = Size.formatSize(so.width, so.height);
        eventLogger.getParameters().setPreviewSize(previewSize);
      }
    }
  }

  @Override
  public final void startPreview(
      ActionCallback callback, com.facebook.cameracore.api.CameraOptions captureSettings) {
    // Settings are checked before readiness, so null settings throw IllegalArgumentException even
    // when the camera is closed.
    if (captureSettings == null) {
      throw new IllegalArgumentException("Capture settings is null");
    }
    checkReady();

    // Kept for later requests: autofocus, delayed focus reset and preview restarts all rebuild
    // from these settings.
    this.previewCaptureSettings = captureSettings;
    startPreviewSession(callback);
  }

  @Override
  public final void setDisplayRotationAsync(
      int rotation, com.facebook.cameracore.api.ResultCallback<Void> callback) {
    // The callback is invoked synchronously in both branches. The new rotation affects only
    // orientations computed later, not a request already running.
    if (this.rotation != rotation) {
      this.rotation = rotation;
      callback.onResult(null);
      if (eventLogger != null) {
        String orientationString =
            com.facebook.cameracore.camera3.CameraParamUtils.orientationToString(rotation);
        eventLogger.getParameters().setOrientation(orientationString);
      }
    } else {
      callback.onResult(null);
    }
  }

  @Override
  public final int getDisplayRotation() {
    return rotation;
  }

  @Override
  public final void applyOptions(com.facebook.cameracore.api.CameraOptions cameraOptions) {
    // Does nothing until a preview or recording request builder exists.
    if (captureRequestBuilder != null) {
      applySettings(cameraOptions, captureRequestBuilder);
    }
  }

  @Override
  public final int getMaxZoom() {
    // Zero before the first successful open, when zoomState is not yet built.
    return zoomState == null ? 0 : zoomState.getMaxLevel();
  }

  @Override
  public final void close() {
    closeWithCallback(NoOpCallback.INSTANCE);
  }

  @Override
  public final void closeWithCallback(final ActionCallback closeCallback) {
    // Closing is posted to the background thread; when the camera is not open nothing happens and
    // closeCallback is not invoked.
    if (isOpen) {
      this.backgroundThread.getHandler().post(
          new Runnable() {
            @Override
            public void run() {
              closeCamera(closeCallback, null);
              resetState();
            }
          });
    }
  }

  @Override
  public final void release() {
    close();
    // close() only posts work, while closePending is set right away, so open() calls made
    // afterwards are cancelled.
    closePending = true;
  }

  @Override
  public final boolean isOpen() {
    return isOpen;
  }

  @Override
  public final CameraFacing getFacing() {
    return cameraFacing;
  }

  @Override
  public final void takePhotoWithOptions(
      final File file,
      CaptureCallback callback,
      com.facebook.cameracore.api.CameraOptions cameraOptionsForPhoto) {
    startPhotoCapture(file, callback, cameraOptionsForPhoto);
  }

  @Override
  public final void takePhoto(final File file, CaptureCallback callback) {
    startVideo(file, callback, previewCaptureSettings);
  }

  @Override
  public final void reset() {
    if (this.mediaRecorder == null) {
      throw new IllegalStateException("MediaRecorder is null");
    }

    if (!isRecording()) {
      throw new IllegalStateException("Video recording was not started");
    }

    logStartEvent();

    stopCaptureSession();

    // stop recording
    if (isRecording()) {
      this.mediaRecorder.stop();
    }

    recording = false;

    // MediaRecorder.reset returns the recorder to its initial state, so prepareMediaRecorder can
    // configure the same instance for the next recording.
    this.mediaRecorder.reset();

    outputFile = null;

    // The video callback is told the file is finished before preview restarts, and is then
    // dropped.
    if (videoCallback != null) {
      videoCallback.onCaptureFinished();
      videoCallback = null;
    }

    // restart
    startPreviewSession(restartPreviewCallback);
  }

  private boolean isRecording() {
    return recording;
  }

  @Override
  public final void setFocusPoint(float x, float y) {
    checkReady();

    try {
      // The regions are derived from the same orientation used for JPEGs, the camera's
      // characteristics, its facing and the given point.
      meteringRegions =
          MeteringRegionCalculator.computeMeteringRegions(
              Camera2Utils.computeJpegOrientation(sensorOrientation, rotation, cameraFacing),
              cameraManager.getCameraCharacteristics(cameraId),
              cameraFacing,
              x,
              y);
      startAutoFocus();
    } catch (Exception e) {
      notifyError(4, "Failed to set focus point", e);
    }
  }

  @Override
  public final int getZoom() {
    // Returns 0 instead of throwing when the device is closed.
    if (!isOpen()) {
      Log.w(LOG_TAG, "Cannot get current zoom level for a camera device that is not open");
      return 0;
    }
    return zoomState.getLevel();
  }

  @Override
  public final void setZoom(int zoomLevel) {
    if (!isOpen()) {
      Log.w(LOG_TAG, "Cannot set zoom level for a camera device that is not open");
    } else if (zoomLevel != zoomState.getLevel()) {
      zoomState.setLevel(zoomLevel);
      try {
        captureRequestBuilder.set(
            CaptureRequest.SCALER_CROP_REGION, zoomState.getCropRegion());
        updateRepeatingRequest();
        if (eventLogger != null) {
          // The logger is updated only after the request was accepted.
          eventLogger.getParameters().setZoom(zoomLevel);
        }
      } catch (Exception e) {
        notifyError(4, "Failed to set zoom level", e);
      }
    }
  }

  @Override
  public final synchronized void stopPreview() {
    // Preview is not stopped while recording, because isReady is false then.
    if (isReady()) {
      captureSession.close();
      captureSession = null;
    }
  }

  @Override
  public final boolean isReady() {
    // Ready means a capture session exists and no video is being recorded.
    return captureSession != null && !isRecording();
  }

  private void updateHighIso(CaptureResult result) {
    Integer sensorSensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
    // High ISO means above 800 or above 75% of the sensor's maximum: with a maximum of 1000 the
    // limit is 750, so 760 counts; with 3200 the limit is 2400, yet 900 already counts through the
    // 800 rule.
    boolean isHighIso =
        sensorSensitivity != null
            && (sensorSensitivity.intValue() > 800
                || sensorSensitivity.intValue()
                    > 0.75 * characteristics.getSensitivityRange().getUpper().intValue());
    // The callback and logger only hear about changes, not every frame.
    if (this.isHighIso != isHighIso) {
      this.isHighIso = isHighIso;
      mediaCallback.onResult(isHighIso);
      if (eventLogger != null) {
        eventLogger.getParameters().setLowLight(isHighIso);
      }
    }
  }

  // At most once a second, samples every 509th luma byte to detect a dark scene.
  private void checkBrightness(ByteBuffer buffer, int yuvWidth, int yuvHeight) {
    boolean isHighIso;
    long millis = System.currentTimeMillis();
    if (millis - lastBrightnessCheckMillis >= 1000) {
      lastBrightnessCheckMillis = millis;

      long totalBrightness = 0;
      int step = 509;
      // Bounded by both the frame size and the bytes left in the buffer, so an oversized image
      // size cannot read past the buffer.
      int maxLength = Math.min(yuvWidth * yuvHeight, buffer.remaining());
      for (int i = 0; i < maxLength; i += step) {
        int brightness = buffer.get(i);
        // Masking with 0xFF turns the signed Java byte into a brightness from 0 to 255.
        totalBrightness += (brightness & 0xFF);
      }

      // Multiplying by step and dividing by the length approximates the mean sample: a 640x480
      // frame gives 307200 bytes, 604 samples, and total*509/307200 divides by about 603.5.
      totalBrightness = (int) (totalBrightness * step / maxLength);

      // A mean brightness of 30 or less on the 0 to 255 scale counts as dark.
      isHighIso = totalBrightness <= 30;
      if (isHighIso != this.isHighIso) {
        this.isHighIso = isHighIso;
        // Only a change is reported; unlike updateHighIso, the event logger is not updated here.
        mediaCallback.onResult(isHighIso);
      }
    }
  }

  @Override
  public final void setAutoFocusCallback(BooleanCallback callback) {
    // The callback stored here receives the low-light flag from updateHighIso and checkBrightness,
    // and its presence enables both checks.
    this.mediaCallback = callback;
  }

  private String findCameraId() throws CameraException {
    // The id found first is cached for the lifetime of this object, since the facing never
    // changes.
    if (cameraId != null) {
      return cameraId;
    }

    try {
      // The first camera whose lens facing matches is used; when none matches, null is returned.
      for (String possibleCameraId : cameraManager.getCameraIdList()) {
        CameraCharacteristics cameraCharacteristics =
            cameraManager.getCameraCharacteristics(possibleCameraId);
        Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
        if (lensFacing != null
            && lensFacing.equals(Camera2Utils.toLensFacing(this.cameraFacing))) {
          this.cameraId = possibleCameraId;
          break;
        }
      }
    } catch (Exception e) {
      throw new CameraException("Failed to get characteristics for cameraId", e);
    } catch (AssertionError e) {
      throw new CameraException("Failed to get characteristics for cameraId", e);
    }

    return cameraId;
  }

  /* package */ final void resetState() {
    // Clears per-session resources only: surfaces are released, readers closed and the recorder
    // stopped and released. It does not close captureSession or cameraDevice, so callers do that
    // first.
    captureSettings = null;
    previewCaptureSettings = null;
    if (outputSurfaces != null) {
      for (Surface surface : outputSurfaces) {
        surface.release();
      }
      outputSurfaces = null;
    }

    photoCallback = null;
    outputFile = null;

    if (previewImageReader != null) {
      previewImageReader.close();
    }
    previewImageReader = null;

    releaseStillImageReader();

    // MediaRecorder.stop throws if recording never started, so it is called only while recording.
    if (mediaRecorder != null && isRecording()) {
      mediaRecorder.stop();
    }

    if (mediaRecorder != null) {
      mediaRecorder.release();
    }
    mediaRecorder = null;
    videoCallback = null;
    recording = false;

    photoCaptureSettings = null;
  }

  private void startPreviewSession(ActionCallback callback) {
    // Ignored while the device is closed; the callback is then not called at all.
    if (!isOpen) {
      return;
    }

    if (callback == null) {
      callback = previewCallback;
    }

    // The preview start time is taken before either path, so timing also covers session creation.
    previewStartNanos = System.nanoTime();
    logStopEvent();
    logStartEvent();

    try {
      // An existing session is reused with a rebuilt repeating request; only when none exists is a
      // new session created.
      if (captureSession != null) {
        startRepeatingPreview(callback);
      } else {
        createPreviewSession(callback);
      }
    } catch (Exception e) {
      computeElapsedMillis(openStartNanos, openFailedNanos, previewStartNanos);
      // Any exception from either path reaches the callback wrapped as a CameraException instead
      // of propagating.
      callback.onError(new CameraException("Failed to start preview", e));
    }
  }

  private void createPreviewSession(final ActionCallback callback) throws CameraAccessException {
    // Created once and reused until resetState closes it.
    if (previewImageReader == null) {
      previewImageReader = ImageReader.newInstance(
          captureSettings.pictureWidth,
          captureSettings.pictureHeight,
          256,
          2);
      previewImageReader.setOnImageAvailableListener(photoImageListener,
          backgroundThread.getHandler());
    }

    if (frameDispatcher != null) {
      ensureStillImageReader();
    }

    // outputSurfaces is stored for later requests, while the picture reader's surface is only
    // added to the session's list, so repeating requests never target it and only
    // captureStillPicture does.
    outputSurfaces = createOutputSurfaces();
    List<Surface> surfaces = new ArrayList<>(outputSurfaces.size() + 1);
    surfaces.addAll(outputSurfaces);
    surfaces.add(previewImageReader.getSurface());
    // Create preview session
    cameraDevice.createCaptureSession(
        surfaces,
        new PreviewSessionCallback(this, callback),
        backgroundThread.getHandler());
  }

  /* package */ final void startRepeatingPreview(final ActionCallback callback)
      throws CameraAccessException {
    // Reset capture state
    captureState = STATE_PREVIEW;
    // A new builder is built from previewCaptureSettings, which drops any trigger left on the
    // previous builder.
    applyRequest(outputSurfaces, previewCaptureSettings);
    backgroundThread.post(
        new Runnable() {
          @Override
          public void run() {
            callback.onSuccess();
          }
        });
  }

  /* package */ final void updateRepeatingRequest() throws CameraAccessException {
    // Does nothing without a session. Attaching captureCallback means every repeating result feeds
    // handleAfAeState.
    if (captureSession != null) {
      captureSession.setRepeatingRequest(
          captureRequestBuilder.build(), captureCallback, backgroundThread.getHandler());
    }
  }

  private void applyRequest(
      List<Surface> targets, com.facebook.cameracore.api.CameraOptions cameraOptions)
      throws CameraAccessException {
    // Options with autoFocus set use the record template; others use the preview template.
    int template = cameraOptions.autoFocus ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW;
    captureRequestBuilder = cameraDevice.createCaptureRequest(template);
    applyPreviewSettings(cameraOptions, captureRequestBuilder);
    addTargets(targets, captureRequestBuilder);
    updateRepeatingRequest();
  }

  /**
   * Uses its own builder from the still-capture template, so the preview builder keeps its state;
   * the orientation uses the same formula as video.
   */
  private CaptureRequest.Builder buildStillRequest(Surface outputSurface,
      com.facebook.cameracore.api.CameraOptions cameraOptions)
      throws CameraAccessException {
    CaptureRequest.Builder stillCaptureRequestBuilder =
        cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
    applyPreviewSettings(cameraOptions, stillCaptureRequestBuilder);
    stillCaptureRequestBuilder.addTarget(outputSurface);
    stillCaptureRequestBuilder.set(
        CaptureRequest.JPEG_ORIENTATION,
        Camera2Utils.computeJpegOrientation(sensorOrientation, rotation, cameraFacing));
    return stillCaptureRequestBuilder;
  }

  /**
   * Typical photo trace: an AF trigger moves to CAPTURE_START; a FOCUSED_LOCKED result with AE
   * still searching sends precapture (PENDING); AE PRECAPTURE moves to COMPLETE; AE CONVERGED then
   * runs the still capture.
   */
  private void handleAfAeState(CaptureResult result) {
    recordExposureMetadata(result);
    switch (captureState) {
      case STATE_WAITING_FOR_CAPTURE_START:
        {
          Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
          // A device that reports no AF state is treated as focused, and the pending action runs
          // at once.
          if (afState == null) {
            runPostCaptureAction();
            break;
          }
          // Continue once focusing has finished
          if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState
              || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState
              || afState == CaptureResult.CONTROL_AF_STATE_INACTIVE
              || CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED == afState) {
            // With no AE state, or AE already converged, precapture is skipped.
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            // Run AE precapture unless the exposure has already converged
            if (aeState != null
                && aeState != CaptureResult.CONTROL_AE_STATE_CONVERGED) {
              triggerPrecapture();
            } else {
              runPostCaptureAction();
            }
          }
          break;
        }
      case STATE_WAITING_FOR_PRECAPTURE_PENDING:
        {
          Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
          // A missing AE state is taken as precapture having started.
          if (aeState == null
              || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE
              || aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED) {
            captureState = STATE_WAITING_FOR_PRECAPTURE_COMPLETE;
          } else if (aeState == CaptureResult.CONTROL_AE_STATE_INACTIVE) {
            Integer aeMode = result.get(CaptureResult.CONTROL_AE_MODE);
            // With AE turned off no precapture sequence will run
            if (aeMode != null && aeMode == CameraMetadata.CONTROL_AE_MODE_OFF) {
              captureState = STATE_WAITING_FOR_PRECAPTURE_COMPLETE;
            }
          }
          break;
        }
      case STATE_WAITING_FOR_PRECAPTURE_COMPLETE:
        {
          Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
          // Continue once the precapture sequence is over
          if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
            runPostCaptureAction();
          }
          break;
        }
      default:
        {
          break;
        }
    }
  }

  /**
   * Results lacking any of the three values are skipped, so the tracker only ever records complete
   * sets.
   */
  private void recordExposureMetadata(CaptureResult result) {
    Integer sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
    Long exposureTimeNsecs = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
    Long frameDurationNsecs = result.get(CaptureResult.SENSOR_FRAME_DURATION);
    if (sensitivity == null || exposureTimeNsecs == null || frameDurationNsecs == null) {
      return;
    }

    exposureTracker.record(frameDurationNsecs, exposureTimeNsecs, sensitivity);
  }

  private void runPostCaptureAction() {
    // For a tap to focus captureState is not changed, so later results call this again, but
    // pendingAction is back at ACTION_NONE and they do nothing.
    switch (pendingAction) {
      case ACTION_FOCUS_AND_CAPTURE:
        {
          scheduleDelayedCapture();
          break;
        }
      case ACTION_CAPTURE:
        {
          captureStillPicture();
        }
    }

    pendingAction = ACTION_NONE;
  }

  private void startPhotoCapture(
      File outputFile,
      CaptureCallback callback,
      com.facebook.cameracore.api.CameraOptions cameraOptions) {
    // Arguments are checked before readiness, so they throw IllegalArgumentException even with the
    // camera closed.
    if (outputFile == null) {
      throw new IllegalArgumentException("File to save photo is null");
    }
    if (callback == null) {
      throw new IllegalArgumentException("Capturecallback is null");
    }
    if (cameraOptions == null) {
      throw new IllegalArgumentException("Capture Settings is null");
    }
    checkReady();
    if (captureSession == null) {
      throw new IllegalStateException("Preview is not started");
    }

    // These fields are read later from camera callbacks and by the image saver, and stay set until
    // resetState.
    this.outputFile = outputFile;
    this.photoCallback = callback;
    this.photoCaptureSettings = cameraOptions;

    logStartEvent();
    captureWithFlash();
  }

  final void capturePhoto() {
    // The preview request is rebuilt with the photo options first, so their flash and exposure
    // apply while focus and precapture run.
    try {
      FileUtils.ensureParentDirectory(outputFile);

      applyRequest(outputSurfaces, photoCaptureSettings);
      triggerAutoFocusCapture();
    } catch (Exception e) {
      // On failure the flash is restored, the error goes to photoCallback and preview restarts.
      resetFlashState();
      notifyCaptureError("Capturing photo failed", e);
      startPreviewSession(null);
    }
  }

  private void captureWithFlash() {
    // With software flash the capture starts only once the screen flash reports it is shown;
    // otherwise it starts at once.
    if (photoCaptureSettings != null
        && photoCaptureSettings.flashMode == FlashMode.SOFTWARE_ON) {
      softwareFlash.show(
          new FlashCallback() {
            @Override
            public void onShown() {
              capturePhoto();
            }
          });
    } else {
      capturePhoto();
    }
  }

  private void resetFlashState() {
    // Hides a shown screen flash and, when flash was ON, applies OFF through applyOptions, which
    // also records OFF in flashMode.
    if (softwareFlash.isShowing()) {
      softwareFlash.hide();
    }
    if (flashMode == FlashMode.ON) {
      applyOptions(
          new com.facebook.cameracore.api.CameraOptionsBuilder()
              .setFlashMode(FlashMode.OFF)
              .build());
    }
  }

  private void triggerAutoFocusCapture() throws CameraAccessException {
    // The state and action are set before the capture is sent, so its first result is already read
    // as waiting for focus.
    captureState = STATE_WAITING_FOR_CAPTURE_START;
    pendingAction = ACTION_CAPTURE;
    // The START trigger sits on the shared builder; this capture is sent once, while the repeating
    // request built earlier does not carry it.
    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
    captureSession.capture(
        captureRequestBuilder.build(), captureCallback, backgroundThread.getHandler());
  }

  private void triggerPrecapture() {
    // The state is set before the trigger is sent so its results are read as waiting for
    // precapture.
    captureState = STATE_WAITING_FOR_PRECAPTURE_PENDING;
    captureRequestBuilder.set(
        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
    try {
      captureSession.capture(
          captureRequestBuilder.build(), captureCallback, backgroundThread.getHandler());
    } catch (Exception e) {
      notifyCaptureError("Precapture trigger failed", e);
      // A failed trigger is reported to photoCallback and preview restarts.
      startPreviewSession(null);
    }
  }

  private void captureStillPicture() {
    // The state is set first so handleAfAeState ignores any result that still arrives.
    captureState = STATE_CAPTURING_PICTURE;
    try {
      CaptureRequest.Builder req =
          buildStillRequest(previewImageReader.getSurface(), photoCaptureSettings);
      // Repeating is stopped just before the single still request; cancelAutoFocus restarts
      // preview once that request completes or fails.
      captureSession.stopRepeating();
      captureSession.capture(req.build(), stillCaptureCallback, backgroundThread.getHandler());
    } catch (Exception e) {
      notifyCaptureError("Capture still picture failed", e);
      startPreviewSession(null);
    }
  }

  /**
   * After 5000 ms, if the camera is still open, the tap-to-focus mode is cleared and the preview
   * request rebuilt, so applyFocusMode falls back to the preview options or the selected default.
   */
  private void scheduleDelayedCapture() {
    // reset autofocus to initial state
    backgroundThread
        .getHandler()
        .postDelayed(
            new Runnable() {
              @Override
              public void run() {
                try {
                  if (isOpen) {
                    // Clearing focusMode is what lets applyFocusMode stop forcing AUTO.
                    focusMode = null;
                    applyRequest(outputSurfaces, previewCaptureSettings);
                  }
                } catch (Exception e) {
                  backgroundThread.post(
                      new Runnable() {
                        @Override
                        public void run() {
                          stateCallback.onError(
                              new CameraErrorCodeException(
                                  4,
                                  "Failed to reset focus mode",
                                  e));
                        }
                      });
                }
              }
            },
            5000);
  }

  /* package */ final void cancelAutoFocus() {
    // reset auto focus
    captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
    // The cancel is sent once on the shared builder; the finally block restores flash and restarts
    // preview whether or not it was accepted, and the restart rebuilds the builder, which drops
    // the cancel trigger.
    try {
      captureSession.capture(
          captureRequestBuilder.build(), captureCallback, backgroundThread.getHandler());

    } catch (Exception e) {
      notifyCaptureError("Capture failed", e);
    } finally {
      resetFlashState();
      startPreviewSession(null);
    }
  }

  private void startVideo(
      File outputFile,
      CaptureCallback callback,
      com.facebook.cameracore.api.CameraOptions cameraOptions) {
    // Arguments are checked before readiness, and a recording already in progress is refused.
    if (outputFile == null) {
      throw new IllegalArgumentException("File to save video is null");
    }
    if (cameraOptions == null) {
      throw new IllegalArgumentException("Capture Settings is null");
    }
    if (callback == null) {
      throw new IllegalArgumentException("Capturecallback is null");
    }
    checkReady();
    if (captureSession == null) {
      throw new IllegalStateException("Preview is not started");
    }
    if (isRecording()) {
      throw new IllegalStateException("There is a video already being recorded");
    }

    // Set before the session exists because the session callbacks below read videoCallback and the
    // recorder reads outputFile.
    this.outputFile = outputFile;
    this.videoCallback = callback;

    logStartEvent();

    reportAction("start");

    try {
      // The preview session is closed first, since the recording session replaces it with the
      // recorder surface added.
      stopCaptureSession();

      FileUtils.ensureParentDirectory(this.outputFile);
      prepareMediaRecorder();

      // This builder becomes the shared one, so applyOptions and setZoom during recording change
      // the recording request.
      this.captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);

      List<Surface> surfaces = new ArrayList<>(outputSurfaces.size() + 1);
      surfaces.addAll(outputSurfaces);
      // The recording targets the preview outputs plus the recorder; the still YUV reader is in
      // outputSurfaces, so frame listeners keep receiving frames, while the picture reader is left
      // out.
      surfaces.add(mediaRecorder.getSurface());

      addTargets(surfaces, captureRequestBuilder);
      applyPreviewSettings(cameraOptions, captureRequestBuilder);
      // Create capture session
      cameraDevice.createCaptureSession(
          surfaces,
          new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
              // Stored before the repeating request so updateRepeatingRequest has a session to
              // use.
              captureSession = session;
              try {
                updateRepeatingRequest();

                // Set before start so isReady reports false from this point.
                recording = true;

                if (mediaRecorder != null) {
                  mediaRecorder.start();
                }

                backgroundThread.post(
                    new Runnable() {
                      @Override
                      public void run() {
                        videoCallback.onCaptureStarted();
                      }
                    });
              } catch (Exception e) {
                e.toString();
                reportAction("error");
                backgroundThread.post(
                    new Runnable() {
                      @Override
                      public void run() {
                        videoCallback.onCaptureFailed(
                            new CameraException("Start repeating request failed", e));
                      }
                    });
              }
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
              reportAction("error");
              backgroundThread.post(
                  new Runnable() {
                    @Override
                    public void run() {
                      // A failed configuration leaves recording false and the recorder prepared
                      // but not started.
                      videoCallback.onCaptureFailed(new CameraException("Session config failed"));
                    }
                  });
            }
          },
          backgroundThread.getHandler());
    } catch (Exception e) {
      e.toString();
      reportAction("error");
      // Failures before the session exists reach the callback directly on this thread, unlike the
      // posted ones above.
      callback.onCaptureFailed(new CameraException("Start session failed", e));
    }
  }

  /**
   * MediaRecorder requires this order: sources, then output format, then file, rates, size and
   * encoders, and prepare last; the existing instance is reused when present.
   */
  private void prepareMediaRecorder() throws IOException {
    if (this.mediaRecorder == null) {
      this.mediaRecorder = new MediaRecorder();
    }

    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
    mediaRecorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
    mediaRecorder.setVideoFrameRate(VIDEO_FRAME_RATE);
    // The video size comes from the preview config's width and height, not from an output surface.
    mediaRecorder.setVideoSize(captureSettings.width, captureSettings.height);
    mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    // The orientation hint uses the same sensor, display and facing formula as still JPEGs.
    mediaRecorder.setOrientationHint(
        Camera2Utils.computeJpegOrientation(
            sensorOrientation, rotation, cameraFacing));
    mediaRecorder.prepare();
  }

  private void openCameraDevice() {
    // Only acts while closed and with a callback; any failure, including no matching camera id, is
    // posted as an error.
    if (!isOpen && stateCallback != null) {
      try {
        openStartNanos = System.nanoTime();
        logStartEvent();
        reportState("start");
        backgroundThread.start();
        cameraManager.openCamera(
            findCameraId(),
            deviceStateCallback,
            backgroundThread.getHandler()); // Open Camera Device
      } catch (Exception e) {
        openFailedNanos = System.nanoTime();
        e.toString();
        reportState("error");
        notifyError(4, "Couldn't open camera", e);
      }
    }
  }

  private void checkReady() {
    // Each missing precondition throws IllegalStateException: the device must be open, a preview
    // config set and that config must list at least one output surface.
    if (!isOpen) {
      throw new IllegalStateException("Camera is not open");
    } else if (captureSettings == null) {
      throw new IllegalStateException("Camera Settings is Null");
    } else if (captureSettings.getOutputSurfaces().isEmpty()) {
      throw new IllegalStateException("Camera Settings: Output Surface is Empty");
    }
  }

  /**
   * Applies the options that are set to the given request and refreshes the repeating request.
   */
  private void applySettings(
      com.facebook.cameracore.api.CameraOptions cameraOptions,
      CaptureRequest.Builder captureRequestSettings) {
    // Only options that are set are applied, except focusArea: a null focusArea switches AE back
    // to automatic.
    if (cameraOptions.focusMode != null) {
      applyFocusMode(cameraOptions.focusMode, captureRequestSettings);
    }
    if (cameraOptions.flashMode != null) {
      applyFlashMode(cameraOptions.flashMode, captureRequestSettings);
      // The flash and compensation fields are updated so later rebuilt requests keep these values.
      flashMode = cameraOptions.flashMode;
    }
    if (cameraOptions.exposureCompensation != null) {
      applyExposureCompensation(cameraOptions.exposureCompensation, captureRequestSettings);
      exposureCompensation = cameraOptions.exposureCompensation;
    }
    applyExposureSettings(cameraOptions.focusArea, captureRequestSettings);

    // update all captureSession based on updated captureRequestBuilder
    if (!isOpen()) {
      Log.w(LOG_TAG, "Cannot call modifyCaptureSettings when the camera is closed.");
    } else {
      try {
        updateRepeatingRequest();
        if (cameraOptions.flashMode != null && eventLogger != null) {
          eventLogger
              .getParameters()
              .setFlashMode(
                  com.facebook.cameracore.camera3.CameraParamUtils.flashModeToString(
                      cameraOptions.flashMode));
        }
      } catch (Exception e) {
        // A failed resend is only logged, and the builder keeps the new values.
        Log.e(LOG_TAG, "Error setting current request repeating.", e);
      }
    }
  }

  /**
   * Applies all options to a request, falling back to the last flash mode and exposure
   * compensation.
   */
  private void applyPreviewSettings(
      com.facebook.cameracore.api.CameraOptions cameraOptions,
      CaptureRequest.Builder captureRequestSettings) {
    // Unlike applySettings, this applies every setting: unset flash and compensation fall back to
    // the stored fields, which are updated first from the options.
    captureRequestSettings.set(
        CaptureRequest.CONTROL_MODE,
        CameraMetadata.CONTROL_MODE_AUTO);

    applyFocusMode(cameraOptions.focusMode, captureRequestSettings);
    if (cameraOptions.flashMode != null) {
      flashMode = cameraOptions.flashMode;
    }
    applyFlashMode(flashMode, captureRequestSettings);

    if (cameraOptions.exposureCompensation != null) {
      exposureCompensation = cameraOptions.exposureCompensation;
    }
    applyExposureCompensation(exposureCompensation, captureRequestSettings);
    applyExposureSettings(cameraOptions.focusArea, captureRequestSettings);

    // The zoom crop region is reapplied so zoom survives every rebuild of the request.
    captureRequestSettings.set(
        CaptureRequest.SCALER_CROP_REGION,
        zoomState.getCropRegion());

    // Optical stabilization takes precedence; video stabilization is only used when that is the
    // type reported.
    int stabilization = characteristics.getStabilizationType();
    if (stabilization == StabilizationType.OPTICAL) {
      captureRequestSettings.set(
          CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE,
          CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON);
    } else if (stabilization == StabilizationType.VIDEO) {
      captureRequestSettings.set(
          CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE,
          CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON);
    }
  }

  private void applyFocusMode(FocusMode focusMode, CaptureRequest.Builder captureRequestSettings) {
    // Priority: the tap-to-focus mode, then the given mode, then a mode chosen from the device's
    // AF modes; after setFocusPoint, AUTO overrides the options until the delayed reset clears it.
    FocusMode requestedFocusMode = this.focusMode != null ? this.focusMode : focusMode;
    FocusMode focusModeToUse =
        requestedFocusMode != null
            ? requestedFocusMode
            : FocusModeSelector.selectFocusMode(characteristics.getAfModes());
    // When no AF mode maps, the template's default is kept.
    Integer afMode = ParameterConverter.toAfMode(focusModeToUse);
    if (afMode != null) {
      captureRequestSettings.set(CaptureRequest.CONTROL_AF_MODE, afMode);
    }
    if (meteringRegions != null) {
      captureRequestSettings.set(CaptureRequest.CONTROL_AF_REGIONS, meteringRegions);
      captureRequestSettings.set(CaptureRequest.CONTROL_AE_REGIONS, meteringRegions);
    }
    // The trigger is set back to idle so a rebuilt request never repeats an earlier AF start or
    // cancel.
    captureRequestSettings.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
  }

  private static void applyFlashMode(
      FlashMode flashMode, CaptureRequest.Builder captureRequestSettings) {
    // When the mode has no Camera2 equivalent, the request's flash setting is left as is.
    Integer flash = ParameterConverter.toFlashMode(flashMode);
    if (flash != null) {
      captureRequestSettings.set(CaptureRequest.FLASH_MODE, flash);
    }
  }

  private void applyExposureCompensation(
      float exposureInput, CaptureRequest.Builder captureRequestSettings) {
    // Example: a range of -12 to 12 with a step of 1/6 allows -2.0 to 2.0 EV; an input of 2.5 is
    // clamped to 2.0 and becomes 12 steps, and 0.4 becomes round(2.4) = 2 steps.
    if (characteristics.supportsExposureCompensation()) {
      Range<Integer> compensationRange = characteristics.getExposureCompensationRange();
      float compensationStepSize = characteristics.getExposureCompensationStep();
      float minCompensation = compensationRange.getLower().intValue() * compensationStepSize;
      float maxCompensation = compensationRange.getUpper().intValue() * compensationStepSize;

      if (exposureInput < minCompensation) {
        Log.w(
            LOG_TAG, "Exposure input out of range: min " +
                "supported compensation is " + minCompensation);
        exposureInput = minCompensation;
      } else if (exposureInput > maxCompensation) {
        Log.w(
            LOG_TAG, "Exposure input out of range: max " +
                "supported compensation is " + maxCompensation);
        exposureInput = maxCompensation;
      }

      int stepsToApply = Math.round(exposureInput / compensationStepSize);
      captureRequestSettings.set(
          CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, stepsToApply);
    }
  }

  private static void applyExposureSettings(
      ExposureSettings exposureSettings,
      CaptureRequest.Builder captureRequestSettings) {
    // Without settings auto exposure is on; with settings AE is turned off and frame duration,
    // sensitivity and exposure time are set by hand.
    if (exposureSettings == null) {
      captureRequestSettings.set(
          CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
    } else {
      captureRequestSettings.set(
          CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_OFF);
      captureRequestSettings.set(
          CaptureRequest.SENSOR_FRAME_DURATION,
          exposureSettings.frameDuration);
      captureRequestSettings.set(
          CaptureRequest.SENSOR_SENSITIVITY,
          exposureSettings.sensitivity);
      captureRequestSettings.set(
          CaptureRequest.SENSOR_EXPOSURE_TIME,
          exposureSettings.exposureTime);
    }
  }

  /**
   * Targets are added in list order; the builder is not cleared first, so callers pass a fresh
   * builder.
   */
  private static void addTargets(List<Surface> surfaces, CaptureRequest.Builder captureBuilder) {
    for (int i = 0; i < surfaces.size(); i++) {
      captureBuilder.addTarget(surfaces.get(i));
    }
  }

  private void closeCamera(ActionCallback stateCallback, String finalizeMessage) {
    // The stateCallback parameter shadows the field; handleError passes null, so only the state
    // report runs. isOpen is cleared before the device closes so a second call does nothing.
    if (isOpen()) {
      logStartEvent();
      stopCaptureSession();
      isOpen = false;
      cameraDevice.close();
      cameraDevice = null;
      this.backgroundThread.post(
          new Runnable() {
            @Override
            public void run() {
              reportState("stop");
              if (stateCallback != null) {
                stateCallback.onSuccess();
              }
            }
          });
    }
  }

  /**
   * Triggers a single auto focus on the current metering regions with its own request builder,
   * which then becomes the repeating one. The focus mode is reset 5s after focusing ends.
   */
  private void startAutoFocus() {
    // Don't autofocus when capturing
    if (pendingAction == ACTION_CAPTURE) {
      return;
    }
    // The forced AUTO mode stays until scheduleDelayedCapture clears it after focusing ends.
    focusMode = FocusMode.AUTO;
    // Reuses the photo state machine so the focus result is watched through handleAfAeState.
    captureState = STATE_WAITING_FOR_CAPTURE_START;
    pendingAction = ACTION_FOCUS_AND_CAPTURE;
    try {
      CaptureRequest.Builder autoFocusRequestBuilder =
          cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
      addTargets(outputSurfaces, autoFocusRequestBuilder);
      applyPreviewSettings(previewCaptureSettings, autoFocusRequestBuilder);
      // START is set for one capture only, then set back to idle before this builder becomes the
      // repeating one, so the trigger fires exactly once.
      autoFocusRequestBuilder.set(
          CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
      captureSession.capture(
          autoFocusRequestBuilder.build(), autoFocusCallback, backgroundThread.getHandler());
      autoFocusRequestBuilder.set(
          CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
      // The focus builder replaces the shared one, so later option and zoom changes apply on top
      // of it.
      captureRequestBuilder = autoFocusRequestBuilder;
      updateRepeatingRequest();
    } catch (Exception e) {
      notifyError(4, "Failed to start auto focus", e);
    }
  }

  /**
   * One Surface per configured texture, each texture sized to its declared width and height, with
   * the YUV reader's surface appended last: two textures give three surfaces.
   */
  private List<Surface> createOutputSurfaces() {
    List<Surface> targetSurfaces = new ArrayList<>();
    for (int i = 0; i < captureSettings.getOutputSurfaces().size(); i++) {
      com.facebook.cameracore.api.SurfaceOutput
          surfaceOutput = captureSettings.getOutputSurfaces().get(i);
      SurfaceTexture outputTexture = surfaceOutput.texture;
      outputTexture.setDefaultBufferSize(
          surfaceOutput.width, surfaceOutput.height);
      targetSurfaces.add(new Surface(outputTexture));
    }

    ensureStillImageReader();

    targetSurfaces.add(stillImageReader.getSurface());

    return targetSurfaces;
  }

  /**
   * Posted to the background thread and dropped if stateCallback is null when it runs.
   */
  private void notifyError(final int errorType, final String message, final Throwable e) {
    this.backgroundThread.post(
        new Runnable() {
          @Override
          public void run() {
            if (stateCallback != null) {
              stateCallback.onError(new CameraErrorCodeException(errorType, message, e));
            }
          }
        });
  }

  /* package */ final synchronized void stopCaptureSession() {
    // Synchronized with stopPreview; a failed stopRepeating is ignored so close still runs and the
    // field is still cleared.
    if (captureSession != null) {
      try {
        captureSession.stopRepeating();
      } catch (Exception e) {
        // ignore
      }

      captureSession.close();
      captureSession = null;
    }
  }

  /**
   * Goes only to photoCallback; video errors are reported through videoCallback instead.
   */
  private void notifyCaptureError(final String message, final Throwable cause) {
    this.backgroundThread.post(
        new Runnable() {
          @Override
          public void run() {
            if (photoCallback != null) {
              photoCallback.onCaptureFailed(new CameraException(message, cause));
            }
          }
        });
  }

  private void logStartEvent() {
    if (eventLogger != null) {
      int cameraApi = CameraApi.CAMERA2;
    }
  }

  private void logStopEvent() {
    if (eventLogger != null) {
      int cameraApi = CameraApi.CAMERA2;
    }
  }

  /**
   * Time since preview start plus the time spent opening: preview started 200 ms ago and an open
   * that took 150 ms give (200000000 + 150000000) / 1000000 = 350 ms.
   */
  private static long computeElapsedMillis(
      long openStartNanos, long openFailedNanos, long previewStartNanos) {
    return (System.nanoTime() - previewStartNanos + (openFailedNanos - openStartNanos)) / 1000000L;
  }

  /**
   * Values of 3 and above become "levelN", so 4 gives "level4"; FULL, LIMITED and LEGACY get
   * names, and any other value stays "none".
   */
  private void reportHardwareLevel(int hardwareLevel) {
    if (eventLogger != null) {
      String levelString = "none";
      // Levels below 3 have explicit values. Otherwise, we pass up a more
      // generic "level{#}" tag.
      if (hardwareLevel >= 3) {
        levelString = "level" + hardwareLevel;
      } else {
        switch (hardwareLevel) {
          case CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
            levelString = "full";
            break;

          case CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
            levelString = "legacy";
            break;

          case CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
            levelString = "limited";
            break;

          default:
            break;
        }
      }

      eventLogger.getParameters().setHardwareLevel(levelString);
    }
  }

  /**
   * Records the device state (start, stop, error) in the logger's parameters.
   */
  private void reportState(String state) {
    if (eventLogger != null) {
      eventLogger.getParameters().setState(state);
    }
  }

  /**
   * Only the action name reaches the logger.
   */
  private void reportAction(String action) {
    if (eventLogger != null) {
      HashMap<String, String> extras;
      if (captureSettings == null) {
        extras = null;
      } else {
        extras = new HashMap<>();
        extras.put(
            "capture_size", Size.formatSize(captureSettings.width, captureSettings.height));
      }

      eventLogger.getParameters().setAction(action);
    }
  }
}
