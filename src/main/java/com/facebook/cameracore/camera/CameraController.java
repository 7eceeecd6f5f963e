/*
 * Drives one camera through the shared Optic CameraService with Camera1 parameter strings: open
 * it, set a preview config, start the preview, then take photos, record video, and change
 * rotation, zoom, focus and options. Callers must follow that order: startPreview needs an open
 * camera and a config, and takePhotoWithOptions also needs isReady, meaning opened, idle,
 * error-free and previewing. Before each device operation the static busy flag is set, and a
 * callback object is handed to the service; the package-private members and static setters are
 * where those callbacks report back. Option changes are gathered as CameraSetting key/value pairs
 * and sent in one batch, and values the device lacks or already has are skipped.
 */
package com.facebook.cameracore.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.BooleanCallback;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.FileUtils;
import com.facebook.cameracore.api.FlashCallback;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.FocusMode;
import com.facebook.cameracore.api.FocusModeSelector;
import com.facebook.cameracore.api.FrameListener;
import com.facebook.cameracore.api.FrameListenerList;
import com.facebook.cameracore.api.NoOpCallback;
import com.facebook.cameracore.api.PreviewConfig;
import com.facebook.cameracore.api.ResultCallback;
import com.facebook.cameracore.api.ScreenFlash;
import com.facebook.cameracore.api.Size;
import com.facebook.cameracore.api.SurfaceOutput;
import com.facebook.cameracore.camera.api.CameraCapabilities;
import com.facebook.cameracore.camera.api.CameraDeviceException;
import com.facebook.cameracore.camera3.CameraParamUtils;
import com.facebook.cameracore.camera3.ImageUtils;
import com.facebook.cameracore.camera3.ParametersProvider;
import com.facebook.optic.CameraFeatures;
import com.facebook.optic.CameraService;
import com.facebook.optic.CameraSetting;
import com.facebook.optic.DataCallback;
import com.facebook.optic.Facing;
import com.facebook.optic.StateChangeListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Camera1 controller over the Optic CameraService. The Optic operations report through the
 * callback classes of this package (OpenCameraCallback, PreviewStartCallback, PhotoSaveCallback
 * and the others), which read and update this controller. The device is one for the whole
 * process, so its busy and error state is kept statically.
 */
public class CameraController implements com.facebook.cameracore.camera.api.CameraController {

  private static final String LOG_TAG = CameraController.class.getName();

  /** Frames after a preview (re)start during which auto exposure settles. */
  private static final int SETTLING_FRAMES = 5;

  /** An operation on the device is in flight. */
  private static boolean busy;
  /** The last preview start failed; cleared when the device goes idle again. */
  private static boolean errorState;
  /** A controller has finished opening the device and not closed it since. */
  private static boolean opened;
  /** Preview frames since the last preview start. */
  private static int frameCount;

  private final CameraFacing cameraFacing;
  private final ScreenFlash screenFlash;

  /**
   * May be null; every logging path checks for null before using it.
   */
  final ParametersProvider eventLogger;
  final FrameListenerList listeners;
  /**
   * Created once per controller and removed from the service on close.
   */
  final StateChangeListener stateCallback;

  /** The open callback; non-null from open() until close. */
  ActionCallback callback;
  /** Waits for the next preview start; see PreviewStartCallback. */
  CaptureCallback captureCallback;
  /** The callback of the recording in progress. */
  RecordingCallback videoCallback;
  /** Options of the running preview, put back after each capture. */
  CameraOptions captureOptions;
  /**
   * The device's capabilities, rebuilt by notifyCameraChanged and set to null on close; while it
   * is null, focus and flash changes are never queued.
   */
  CameraCapabilities state;

  /**
   * Set when open starts; captureStartNanos is reset at each preview start, photo and recording.
   */
  long openStartNanos;
  long lastNanos;
  long captureStartNanos;

  /**
   * Null until setPreviewConfig and again after close; startPreview, takePhotoWithOptions and
   * setFocusPoint refuse to run without it.
   */
  private PreviewConfig settings;
  /**
   * The last display rotation requested, whether or not it has reached the camera yet.
   */
  private int orientation;
  /**
   * True from capturePhoto until stopOrientationTracking; rotationPending records a rotation that
   * arrived during that span.
   */
  private boolean orientationTracking;
  private boolean rotationPending;
  /**
   * Once set, every later open is answered with onCancel.
   */
  private boolean released;
  private BooleanCallback lowLightListener;
  /**
   * Last low-light result sent to the listener; it starts false, so a first bright reading is
   * never reported.
   */
  private boolean lowLight;
  private long lastLightCheckMillis;
  /**
   * A fresh random id per open, handed to the event logger.
   */
  private String sessionId;

  public CameraController(Context context, CameraFacing facing, ParametersProvider eventLogger) {
    this.cameraFacing = facing;
    this.eventLogger = eventLogger;
    this.listeners = new FrameListenerList();
    this.screenFlash = new ScreenFlash(context);
    this.stateCallback = new CameraStateListener(this);

    // The facing is logged once here, as a string.
    if (this.eventLogger != null) {
      this.eventLogger.getParameters().setFacing(CameraParamUtils.facingToString(facing));
    }
  }

  /**
   * The only member here that clears errorState, so an error persists until an operation completes
   * fully.
   */
  static void setIdleState() {
    busy = false;
    errorState = false;
  }

  /**
   * Unlike setIdleState, leaves errorState as it is.
   */
  static void clearBusyFlag() {
    busy = false;
  }

  static void setErrorState() {
    errorState = true;
  }

  static void notifyOpened() {
    // Cleared again by closeWithCallback.
    opened = true;
  }

  static void resetFrameCounters() {
    // Restarts the settling count, so the low-light check skips the next five frames.
    frameCount = 0;
  }

  /**
   * Time since startNanos plus the span from fromNanos to nowNanos, in milliseconds: the open time
   * plus the time since the capture started.
   */
  static long elapsedMillis(long fromNanos, long nowNanos, long startNanos) {
    // Example: 300 ms since startNanos plus a 50 ms from-to span gives (300,000,000 + 50,000,000)
    // / 1,000,000 = 350; integer division drops any fraction of a millisecond.
    return (System.nanoTime() - startNanos + (nowNanos - fromNanos)) / 1000000L;
  }

  @Override
  public final CameraCapabilities getCapabilities() throws CameraException {
    // Even when open this can return null if notifyCameraChanged has not yet built capabilities.
    if (!isOpen()) {
      throw new CameraException("Camera is not open");
    }
    return state;
  }

  /**
   * A second open while this controller has the camera open, or is opening it, fails with code 1;
   * after a failed open the controller can open again.
   */
  @Override
  public final void open(ActionCallback callback) {
    // A leftover callback alone does not block: if the camera is closed and not busy, the open
    // goes ahead. The refusal goes to the new caller's callback, not the stored one.
    if (this.callback != null && (isOpen() || busy)) {
      callback.onError(new CameraDeviceException(1, "Camera is already in use"));
      return;
    }
    if (released) {
      callback.onCancel();
      return;
    }
    this.callback = callback;
    this.sessionId = UUID.randomUUID().toString();
    if (eventLogger != null) {
      // Logger parameters are reset before the session id is set, so values from the previous
      // session do not carry over.
      eventLogger.getParameters().reset();
      eventLogger.getParameters().setSessionId(sessionId);
      eventLogger.getParameters().setCameraApi(Integer.valueOf(1));
    }
    openStartNanos = System.nanoTime();
    // Set before the service call, so a second open made during this one sees busy and is refused.
    busy = true;
    logCameraEvent("start");

    CameraService service = CameraService.getInstance();
    // The error listener is installed before open, so errors raised while opening reach it.
    service.setErrorCallback(new CameraErrorListener(this));
    service.open(toOpticFacing(cameraFacing), new OpenCameraCallback(this));
  }

  @Override
  public final void close() {
    closeWithCallback(NoOpCallback.INSTANCE);
  }

  /**
   * Closing a camera that is not open does nothing, and the callback is not called.
   */
  @Override
  public final void closeWithCallback(ActionCallback callback) {
    if (!isOpen()) {
      return;
    }
    CameraService service = CameraService.getInstance();
    // The frame hook and the state listener are detached before the fields below are cleared and
    // the service closes.
    service.setPreviewCallback(null);
    service.removeStateListener(stateCallback);
    if (service.isRecording()) {
      // An active recording's callback is dropped without being told of the close.
      videoCallback = null;
    }
    this.callback = null;
    this.captureCallback = null;
    this.settings = null;
    this.state = null;
    opened = false;
    // Busy stays set while the close is in flight, so isReady is false throughout.
    busy = true;
    service.close(new CloseCallback(this, "close", callback));
  }

  @Override
  public final void release() {
    // close comes first, then released, so any later open gets onCancel.
    close();
    released = true;
  }

  @Override
  public final boolean isOpen() {
    // Reads the shared service, so the result reflects the device no matter which controller
    // opened it.
    return CameraService.getInstance().isOpen();
  }

  @Override
  public final CameraFacing getFacing() {
    return cameraFacing;
  }

  @Override
  public final void setPreviewConfig(PreviewConfig settings) {
    // Zero surfaces are accepted here, but startPreview then rejects the config.
    if (settings.getOutputSurfaces().size() > 1) {
      throw new IllegalStateException("Camera does not support multiple output surfaces");
    }
    this.settings = settings;
    this.orientation = settings.rotation;
    if (eventLogger != null) {
      eventLogger.getParameters().setOrientation(CameraParamUtils.orientationToString(orientation));
      // The preview size is logged only when a surface exists, because getPreviewWidth reads the
      // first one.
      if (!settings.getOutputSurfaces().isEmpty()) {
        eventLogger.getParameters().setPreviewSize(Size.formatSize(getPreviewWidth(), getPreviewHeight()));
      }
    }
  }

  @Override
  public final void addFrameListener(FrameListener listener) {
    listeners.addListener(listener);
  }

  @Override
  public final boolean removeFrameListener(FrameListener listener) {
    return listeners.removeListener(listener);
  }

  /**
   * Starts the preview into the first output surface. The callback hears of the start through
   * PreviewStartCallback.
   */
  @Override
  public final void startPreview(final ActionCallback callback, CameraOptions options) {
    // Checks run in this order: options, open state, then a config with a surface; each failure
    // throws instead of calling the callback.
    if (options == null) {
      throw new IllegalArgumentException("Capture options are null");
    } else if (!isOpen()) {
      throw new IllegalStateException("Camera is not open");
    } else if (settings == null || settings.getOutputSurfaces().isEmpty()) {
      throw new IllegalStateException("Camera settings are not set");
    }
    // Kept so that recordings and failed recordings can put the preview's options back.
    this.captureOptions = options;
    this.captureStartNanos = System.nanoTime();
    // Wraps the caller's callback: a finished capture means success and a failure is passed on,
    // while the start signal is ignored.
    this.captureCallback = new CaptureCallback() {
      @Override
      public void onCaptureStarted() {
      }

      @Override
      public void onCaptureFinished() {
        callback.onSuccess();
      }

      @Override
      public void onCaptureFailed(CameraException error) {
        callback.onError(error);
      }
    };

    CameraService service = CameraService.getInstance();
    // The rotation is pushed first; a failure here is only logged, through NO_RESULT.
    service.setDisplayRotation(orientation, new DisplayRotationCallback(this, NO_RESULT, orientation));
    applyCaptureSettings(options);
    configureFrameBuffers(service);
    // The frame hook is installed after the buffers are queued, so frames have buffers to land in.
    service.setPreviewCallback(new PreviewFrameCallback(this));

    SurfaceOutput output = settings.getOutputSurfaces().get(0);
    // Busy is set just before the start, so isReady stays false until the start is reported.
    busy = true;
    service.startPreview(output.texture, output.width, output.height, new PreviewStartCallback(this));
  }

  /**
   * A shared callback that ignores success and only logs failure, for rotations that nobody
   * awaits.
   */
  private static final ResultCallback<Void> NO_RESULT = new ResultCallback<Void>() {
    @Override
    public void onResult(Void result) {
    }

    @Override
    public void onError(Throwable error) {
      Log.w(LOG_TAG, "Failed to set display rotation", error);
    }
  };

  /** Two preview buffers of the preview size, which the camera fills in turn. */
  private void configureFrameBuffers(CameraService service) {
    // computeFrameBufferBytes gives the size in bits.
    int bufferBits = ImageUtils.computeFrameBufferBytes(getPreviewWidth(), getPreviewHeight());
    // Example: if the helper returns 3,686,400, each of the two buffers is 460,800 bytes.
    for (int i = 0; i < 2; i++) {
      service.addCallbackBuffer(new byte[bufferBits / 8]);
    }
  }

  final void clearCaptureCallback() {
    captureCallback = null;
  }

  @Override
  public final void takePhotoWithOptions(
      final File file, final CaptureCallback callback, final CameraOptions options) {
    // Each argument is checked first, then open state, config and readiness; a photo is refused
    // while any operation is in flight or the preview is down.
    if (file == null || callback == null || options == null) {
      throw new IllegalArgumentException();
    } else if (!isOpen()) {
      throw new IllegalStateException("Camera is not open");
    } else if (settings == null) {
      throw new IllegalStateException("Camera settings are not set");
    } else if (!isReady()) {
      throw new IllegalStateException("Preview is not yet shown");
    }
    captureStartNanos = System.nanoTime();
    // Software flash lights the screen first and shoots once it shows.
    if (options.flashMode == FlashMode.SOFTWARE_ON) {
      screenFlash.show(new FlashCallback() {
        @Override
        public void onShown() {
          capturePhoto(file, callback, options);
        }
      });
    } else {
      capturePhoto(file, callback, options);
    }
  }

  /**
   * Shoots with the photo's options. The camera stops the preview for the shot, so it is restarted
   * before the picture is saved; PhotoSaveCallback then puts back the preview's options.
   */
  final void capturePhoto(File file, CaptureCallback callback, CameraOptions options) {
    // The photo's options replace the preview's for the shot; orientation tracking then holds the
    // rotation steady until the shot is done.
    busy = true;
    applyCaptureSettings(options);
    orientationTracking = true;
    // The caller hears of the start before the service is asked to take the picture.
    callback.onCaptureStarted();
    final PhotoSaveCallback saveCallback = new PhotoSaveCallback(this, file, callback);
    final CameraService service = CameraService.getInstance();
    service.takePicture(new DataCallback<byte[], Integer>() {
      @Override
      public void onSuccess(byte[] data) {
        // Both outcomes restart the preview and hide the flash before the save callback runs.
        afterShot(service);
        saveCallback.onSuccess(data);
      }

      @Override
      public void onError(Exception error) {
        afterShot(service);
        saveCallback.onError(error);
      }
    });
  }

  private void afterShot(CameraService service) {
    hideScreenFlash();
    // If the camera was closed during the shot, no restart is attempted.
    if (service.isOpen()) {
      service.restartPreview(new RestartPreviewCallback(this));
    }
  }

  final void hideScreenFlash() {
    // Calling this when the flash is not showing does nothing.
    if (screenFlash.isShowing()) {
      screenFlash.hide();
    }
  }

  /**
   * While a shot is in flight the picture keeps the rotation it was taken with; a display rotation
   * that arrived meanwhile reaches the camera once the shot is done.
   */
  final void stopOrientationTracking() {
    orientationTracking = false;
    // The held rotation is sent only if the camera is still open; the pending mark is cleared
    // either way.
    if (rotationPending && isOpen()) {
      CameraService.getInstance().setDisplayRotation(
          orientation, new DisplayRotationCallback(this, NO_RESULT, orientation));
    }
    rotationPending = false;
  }

  @Override
  public final void startVideoRecording(final File file, final CaptureCallback callback) {
    if (file == null || callback == null) {
      throw new IllegalArgumentException();
    } else if (!isOpen()) {
      throw new IllegalStateException("Camera is not open");
    } else if (CameraService.getInstance().isRecording()) {
      throw new IllegalStateException("There is a video already being recorded");
    }
    // The preview's options from startPreview; if no preview has run they are null, so there is no
    // flash and applyCaptureSettings does nothing.
    final CameraOptions options = captureOptions;
    captureStartNanos = System.nanoTime();
    if (options != null && options.flashMode == FlashMode.SOFTWARE_ON) {
      // With software flash, the start is handed to RecordOnShownCallback with the same file,
      // callback and options.
      screenFlash.show(new RecordOnShownCallback(this, file, callback, options));
    } else {
      recordToFile(file, callback, options);
    }
  }

  final void recordToFile(File file, CaptureCallback callback, CameraOptions options) {
    // Set before the directory check, so handleRecordingError can report a failure through it.
    videoCallback = new RecordingCallback(callback);
    logRecordingEvent("start");
    try {
      FileUtils.ensureParentDirectory(file);
    } catch (IOException e) {
      // A failure to create the folder is reported before the device is touched, and busy is never
      // set.
      handleRecordingError(e);
      return;
    }
    applyCaptureSettings(options);
    // Busy is set only after the options are applied, right before the start request.
    busy = true;
    CameraService.getInstance().startVideoRecording(file, new VideoStartCallback(this));
  }

  @Override
  public final void stopVideoRecording() {
    if (!CameraService.getInstance().isRecording()) {
      throw new IllegalStateException("Not currently recording video");
    }
    // Busy until StopRecordingCallback reports; releaseRecordingSession then clears busy and
    // error.
    busy = true;
    CameraService.getInstance().stopVideoRecording(new StopRecordingCallback(this));
  }

  final void releaseRecordingSession() {
    logRecordingEvent("done");
    videoCallback = null;
    hideScreenFlash();
    setIdleState();
  }

  final void handleRecordingError(Exception e) {
    logRecordingEvent("error");
    // Clears busy but keeps any error, then puts the preview's options back.
    clearBusyFlag();
    applyCaptureSettings(captureOptions);
    if (videoCallback != null) {
      videoCallback.onError(new CameraException("Failed to start video recording", e));
      // Dropped after one report, so a second error is not passed to the caller.
      videoCallback = null;
    }
  }

  @Override
  public final void setDisplayRotationAsync(int rotation, ResultCallback<Void> callback) {
    // An unchanged rotation is answered at once without any call to the camera.
    if (orientation == rotation) {
      callback.onResult(null);
      return;
    }
    orientation = rotation;
    // The rotation is stored but not sent: when the camera is closed, nothing is pending; during a
    // shot, it is marked pending for stopOrientationTracking. Both cases report success.
    if (!isOpen() || orientationTracking) {
      rotationPending = orientationTracking;
      callback.onResult(null);
      return;
    }
    CameraService.getInstance().setDisplayRotation(
        rotation, new DisplayRotationCallback(this, callback, rotation));
  }

  @Override
  public final int getDisplayRotation() {
    return orientation;
  }

  /** Applies only the options that are set; the others keep their current value. */
  @Override
  public final void applyOptions(CameraOptions options) {
    // Unlike applyCaptureSettings, nothing is filled in for missing options, so exposure is not
    // reset to 0.
    if (!isOpen()) {
      Log.w(LOG_TAG, "Cannot call modifyCaptureSettings when the camera is closed.");
      return;
    }
    List<CameraSetting> changes = new ArrayList<>();
    if (options.focusMode != null) {
      addFocusMode(options.focusMode, changes);
    }
    if (options.flashMode != null) {
      addFlashMode(options.flashMode, changes);
    }
    if (options.exposureCompensation != null) {
      addExposure(options.exposureCompensation, changes);
    }
    // The flash mode is logged once the batch succeeds; an empty batch counts as success, so it is
    // logged even when the mode was unchanged.
    if (apply(changes) && options.flashMode != null && eventLogger != null) {
      eventLogger.getParameters().setFlashMode(CameraParamUtils.flashModeToString(options.flashMode));
    }
  }

  /**
   * Applies all options: a missing focus mode is chosen from the supported ones and a missing
   * exposure compensation resets to 0. Returns false when there are no options or no open camera.
   */
  final boolean applyCaptureSettings(CameraOptions options) {
    // Returns false without touching the camera when options are null, as happens when no preview
    // has run.
    if (options == null || !isOpen()) {
      return false;
    }
    FocusMode focusMode = options.focusMode;
    // A default focus mode is chosen only once capabilities are known; otherwise focus is left
    // alone.
    if (focusMode == null && state != null) {
      focusMode = FocusModeSelector.selectFocusMode(state.getFocusModes());
    }
    List<CameraSetting> changes = new ArrayList<>();
    if (focusMode != null) {
      addFocusMode(focusMode, changes);
    }
    if (options.flashMode != null) {
      addFlashMode(options.flashMode, changes);
    }
    // A missing compensation resets exposure to 0 EV, unlike applyOptions.
    addExposure(options.exposureCompensation != null ? options.exposureCompensation : 0f, changes);
    if (options.fpsRange != null) {
      // Example: FpsRange(15000, 30000) becomes "15000,30000".
      changes.add(new CameraSetting("preview-fps-range",
          options.fpsRange.fps[0] + "," + options.fpsRange.fps[1]));
    }
    return apply(changes);
  }

  private static boolean apply(List<CameraSetting> changes) {
    // An empty batch makes no service call and counts as success.
    if (changes.isEmpty()) {
      return true;
    }
    try {
      CameraService.getInstance().applySettings(changes);
      return true;
    } catch (RuntimeException e) {
      Log.w(LOG_TAG, "Failed to apply camera settings " + changes, e);
      return false;
    }
  }

  private void addFocusMode(FocusMode focusMode, List<CameraSetting> changes) {
    String name = CameraModeMapper.focusModeName(focusMode);
    // A change is queued only if the mode has a parameter name, is supported, and differs from the
    // current value; this avoids resending settings.
    if (name != null && state != null && state.getFocusModes().contains(focusMode)
        && !name.equals(CameraService.getInstance().getSetting("focus-mode"))) {
      changes.add(new CameraSetting("focus-mode", name));
    }
  }

  private void addFlashMode(FlashMode flashMode, List<CameraSetting> changes) {
    String name = CameraModeMapper.flashModeName(flashMode);
    if (name != null && state != null && state.getFlashModes().contains(flashMode)
        && !name.equals(CameraService.getInstance().getSetting("flash-mode"))) {
      changes.add(new CameraSetting("flash-mode", name));
    }
  }

  /** Exposure compensation in EV, clamped to the supported range and sent as a step index. */
  private static void addExposure(float exposure, List<CameraSetting> changes) {
    CameraService service = CameraService.getInstance();
    int min = parseInt(service.getSetting("min-exposure-compensation"));
    int max = parseInt(service.getSetting("max-exposure-compensation"));
    float step = parseFloat(service.getSetting("exposure-compensation-step"));
    // Missing or unparsable limits parse to 0, which skips the exposure change.
    if ((min == 0 && max == 0) || step <= 0) {
      return;
    }
    // Example: min -4, max 4, step 0.5 gives a range of -2 to 2 EV. A request of 3.0 clamps to 2.0
    // and is sent as index 4; -0.7 is sent as round(-1.4) = -1.
    float clamped = Math.max(min * step, Math.min(max * step, exposure));
    changes.add(new CameraSetting("exposure-compensation", String.valueOf(Math.round(clamped / step))));
  }

  private static int parseInt(String value) {
    try {
      // A null or malformed value becomes 0, so the caller's checks treat it as missing.
      return value == null ? 0 : Integer.parseInt(value);
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private static float parseFloat(String value) {
    try {
      return value == null ? 0f : Float.parseFloat(value);
    } catch (NumberFormatException e) {
      return 0f;
    }
  }

  @Override
  public final int getMaxZoom() {
    // Returns 0 when capabilities are unknown or zoom is unsupported.
    return state != null && state.isZoomSupported() ? state.getMaxZoom() : 0;
  }

  @Override
  public final void setFocusPoint(float x, float y) {
    if (!isOpen()) {
      throw new IllegalStateException("Camera is not open");
    } else if (settings == null) {
      throw new IllegalStateException("Camera settings are not set");
    }
    try {
      // Maps view coordinates for this facing to a device point; mapping or focus failures are
      // logged, not thrown.
      Point point = FocusPointMapper.mapToFocusPoint(cameraFacing, x, y);
      CameraService.getInstance().focusAt(point.x, point.y);
    } catch (RuntimeException e) {
      Log.w(LOG_TAG, "Failed to set focus and metering point", e);
    }
  }

  @Override
  public final int getZoom() {
    return CameraService.getInstance().getZoom();
  }

  @Override
  public final void setZoom(int zoom) {
    try {
      // An unchanged zoom makes no service call and no log entry; getZoom is inside the try, so
      // its failures are logged too.
      if (zoom != getZoom()) {
        CameraService.getInstance().setZoom(zoom);
        if (eventLogger != null) {
          eventLogger.getParameters().setZoom(zoom);
        }
      }
    } catch (RuntimeException e) {
      Log.w(LOG_TAG, "Failed to set zoom level", e);
    }
  }

  @Override
  public final void stopPreview() {
    // Goes straight to the service and changes neither busy nor the capture callbacks.
    CameraService.getInstance().stopPreview();
  }

  /** Open, previewing, and no device operation in flight. */
  @Override
  public final boolean isReady() {
    // All four must hold: opened, not busy, no error, and a running preview.
    return opened && !busy && !errorState && CameraService.getInstance().isPreviewRunning();
  }

  @Override
  public final void setLowLightListener(BooleanCallback callback) {
    lowLightListener = callback;
  }

  final int getPreviewWidth() {
    // Assumes settings is set and has at least one surface; otherwise this throws.
    return settings.getOutputSurfaces().get(0).width;
  }

  final int getPreviewHeight() {
    return settings.getOutputSurfaces().get(0).height;
  }

  /**
   * Low-light check: at most once a second, and not while exposure settles after a preview start,
   * the mean of every 509th luma byte is taken; 30 or less counts as low light. The listener hears
   * only of changes.
   */
  final void onPreviewFrame(byte[] buffer, int width, int height) {
    // The count goes up on every frame, even with no listener, so the settling window always dates
    // from the last reset.
    frameCount++;
    if (lowLightListener == null || buffer == null || frameCount <= SETTLING_FRAMES) {
      return;
    }
    long now = System.currentTimeMillis();
    if (now - lastLightCheckMillis < 1000L) {
      return;
    }
    lastLightCheckMillis = now;
    // Only the first width*height bytes are sampled, the luma plane, capped at the buffer length.
    int span = Math.min(width * height, buffer.length);
    if (span <= 0) {
      return;
    }
    long total = 0;
    for (int i = 0; i < span; i += 509) {
      total += buffer[i] & 255;
    }
    // Example: with 640x480 the span is 307,200 and 604 bytes are sampled; if each is 20, the
    // total is 12,080, and 12,080 * 509 / 307,200 = 20, which counts as dark.
    int average = (int) (total * 509L / span);
    boolean dark = average <= 30;
    // Only a change of state reaches the listener and the logger.
    if (dark != lowLight) {
      lowLight = dark;
      lowLightListener.onResult(dark);
      if (eventLogger != null) {
        eventLogger.getParameters().setLowLight(dark);
      }
    }
  }

  /** The camera changed a setting or size: its capabilities are read again. */
  final void notifyCameraChanged(CameraFeatures features) {
    Camera.CameraInfo info = CameraService.getInstance().getCameraInfo();
    // When either features or info is missing, the previous capabilities are kept.
    if (features != null && info != null) {
      state = new CameraCapabilitiesImpl(features, info);
    }
  }

  final void logCameraEvent(String event) {
    if (eventLogger != null) {
      // Records the event as the current state and logs it; logEvent only logs.
      eventLogger.getParameters().setState(event);
      eventLogger.getParameters().logEvent(event);
    }
  }

  final void logEvent(String event) {
    if (eventLogger != null) {
      eventLogger.getParameters().logEvent(event);
    }
  }

  final void logError(String message) {
    // The message goes only to the Android log; the event logger receives a generic "error".
    Log.w(LOG_TAG, "Camera error: " + message);
    if (eventLogger != null) {
      eventLogger.getParameters().logEvent("error");
    }
  }

  private void logRecordingEvent(String event) {
    if (eventLogger != null) {
      eventLogger.getParameters().logRecordingEvent(event);
    }
  }

  private static Facing toOpticFacing(CameraFacing facing) {
    // Any facing other than FRONT opens the back camera.
    return facing == CameraFacing.FRONT ? Facing.FRONT : Facing.BACK;
  }
}
