/*
 * Implements the app's CameraController on top of a CameraSession. Construction builds the session
 * with fixed preview, photo and video sizes, plus a CaptureController renderer on its own OpenGL
 * HandlerThread. It also creates a FlashController for flash and mode settings and an
 * EffectPipeline filter that runs face-tracked mask effects. Public methods forward to the
 * session, its camera device, the flash controller or the VideoRecorder. Small callback classes
 * such as PreviewReadyCheck, ToggleCameraCallback and PhotoCaptureCallback read state back from
 * this object. release nulls the session, renderer and flash controller, so methods that use them
 * fail once it has run.
 */
package com.facebook.flash.app.camera.capture;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.facebook.cameracore.camera3.CameraConfig;
import com.facebook.cameracore.camera3.CameraConfigBuilder;
import com.facebook.cameracore.camera3.CameraConfigFactory;
import com.facebook.cameracore.camera3.PreviewSettings;
import com.facebook.cameracore.camera3.PreviewSettingsBuilder;
import com.facebook.cameracore.capture.CaptureController;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.Frame;
import com.facebook.cameracore.api.FrameListener;
import com.facebook.cameracore.api.Size;
import com.facebook.cameracore.mediapipeline.arengineservices.basiceffectservicehost.BasicEffectServiceHostFactory;
import com.facebook.cameracore.mediapipeline.dataproviders.facetracker.interfaces.FaceTrackerDataProviderFactory;
import com.facebook.cameracore.mediapipeline.encoder.VideoConfig;
import com.facebook.cameracore.mediapipeline.filters.EffectFilter;
import com.facebook.cameracore.session.CameraSession;
import com.facebook.cameracore.session.CameraSessionConfig;
import com.facebook.cameracore.session.SessionMode;
import com.facebook.common.device.DeviceInfo;
import com.facebook.flash.app.async.Background;
import com.facebook.flash.app.camera.iface.ActionListener;
import com.facebook.flash.app.camera.iface.BitmapListener;
import com.facebook.flash.app.camera.iface.ErrorListener;
import com.facebook.flash.app.camera.iface.IndexListener;
import com.facebook.flash.app.camera.iface.IntListener;
import com.facebook.flash.app.camera.iface.ToggleListener;
import com.facebook.flash.app.model.mask.Photo;
import com.facebook.flash.common.AppSettings;
import com.facebook.debug.log.Logger;
import com.facebook.ab.effects.EffectPipeline;
import com.facebook.ab.effects.EffectSettingsBuilder;
import com.facebook.ab.effects.ZenratorEffect;

import java.io.File;
import java.util.concurrent.ExecutorService;

@TargetApi(16)
public class CameraCoreController implements FrameListener, com.facebook.flash.app.camera.iface.CameraController {
  /**
   * Log tag, also read by PreviewReadyCheck in this package.
   */
  static final String TAG = CameraCoreController.class.getSimpleName();

  private Context context;
  private ExecutorService executor;
  /**
   * The view returned by getView; it also receives face counts from the effect pipeline and shows
   * the current mask.
   */
  private final MaskOverlayView previewView;
  final AppSettings settings;
  CameraSession cameraCore;
  CaptureController renderer;
  /**
   * Created by FlashControllerProvider from the focus settings; handles flash and mode listeners,
   * torch, mode cycling, readiness and photo request options.
   */
  FlashController cameraHelper;
  /**
   * Handles startRecording and pause; built with a reference back to this controller.
   */
  private VideoRecorder eventHandler;
  private ActionListener listener;
  private Size previewSize;
  /**
   * Runs mask effects as a camera frame filter, using the background executor.
   */
  private final EffectPipeline faceTracker;
  /**
   * Reused for every mask effect; setMask rewrites its effect tag before each build.
   */
  private final EffectSettingsBuilder maskManager;
  VideoConfig pipeline;
  /**
   * True while frames are wanted; the session reads it through PreviewReadyCheck.
   */
  boolean previewActive;

  /**
   * The trailing byte is ignored; the body matches the five-argument constructor.
   */
  public CameraCoreController(Context context, AppSettings settings, @Background ExecutorService executor, FlashControllerProvider provider, BitmapLoader loader, byte ignored) {
    this.context = context;
    this.settings = settings;
    this.executor = executor;
    this.previewView = new MaskOverlayView(this.context);
    // createCameraCore also sets previewSize, pipeline, renderer and cameraHelper, and the session
    // it returns must exist before the effect filter is added below.
    this.cameraCore = createCameraCore(this.settings.isFrontCameraPreferred(), provider, loader);
    me.zenrator.sdk.android.util.DeviceProfile qualityManager = me.zenrator.sdk.android.util.DeviceProfile.forDevice(DeviceInfo.getCurrent());
    // The effect pipeline shares the background executor and takes its quality settings from the
    // current device's profile.
    this.faceTracker = new EffectPipeline(this.executor, this.context, new NoOpCallback(), qualityManager, new BasicEffectServiceHostFactory(new FaceTrackerDataProviderFactory()));
    this.faceTracker.setFaceCountListener(this.previewView);
    this.maskManager = new EffectSettingsBuilder();
    this.maskManager.setContext(this.context);
    // Face tracking and the three tracker model paths are set once here, so every effect later
    // built in setMask uses them.
    this.maskManager.enableTracking().setPaths("tracker/face_detect_model.bin", "tracker/face_align_model.bin", "tracker/pdm_multires.bin");
    // Registers the effect pipeline as a frame filter on the session, so effects applied in
    // setMask act on camera frames.
    this.cameraCore.addFilter(new EffectFilter(this.faceTracker));
    // Created last, once the session and pipeline exist, because it receives this controller.
    this.eventHandler = new VideoRecorder(this, (byte) 0);
  }

  public CameraCoreController(Context context, AppSettings settings, @Background ExecutorService executor, FlashControllerProvider provider, BitmapLoader loader) {
    this.context = context;
    this.settings = settings;
    this.executor = executor;
    this.previewView = new MaskOverlayView(this.context);
    this.cameraCore = createCameraCore(this.settings.isFrontCameraPreferred(), provider, loader);
    me.zenrator.sdk.android.util.DeviceProfile qualityManager = me.zenrator.sdk.android.util.DeviceProfile.forDevice(DeviceInfo.getCurrent());
    this.faceTracker = new EffectPipeline(this.executor, this.context, new NoOpCallback(), qualityManager, new BasicEffectServiceHostFactory(new FaceTrackerDataProviderFactory()));
    this.faceTracker.setFaceCountListener(this.previewView);
    this.maskManager = new EffectSettingsBuilder();
    this.maskManager.setContext(this.context);
    this.maskManager.enableTracking().setPaths("tracker/face_detect_model.bin", "tracker/face_align_model.bin", "tracker/pdm_multires.bin");
    this.cameraCore.addFilter(new EffectFilter(this.faceTracker));
    this.eventHandler = new VideoRecorder(this, (byte) 0);
  }

  /**
   * Builds the session and, as side effects, sets previewSize, pipeline, cameraHelper and
   * renderer, which other methods rely on.
   */
  private CameraSession createCameraCore(boolean front, FlashControllerProvider provider, BitmapLoader loader) {
    // Fall back to the back camera when the device has no front camera.
    if (front && !hasFrontCamera()) {
      front = false;
    }

    CameraSessionConfig config = new CameraSessionConfig();
    // Preview and photo share 720x1280; video is encoded at half of each side, 360x640.
    this.previewSize = new Size(720, 1280);
    Size videoSize = new Size(360, 640);
    config.previewSize = this.previewSize;
    config.photoSize = this.previewSize;
    config.videoSize = videoSize;
    config.enableStabilization = false;
    config.enableFaceDetection = false;
    config.sessionMode = SessionMode.DEFAULT;
    // Only the mirrored flag and the focus settings come from the factory's device config; the
    // preview settings are rebuilt with a fixed device id.
    CameraConfig originalBuilder = CameraConfigFactory.createConfig(this.context);
    boolean mirrored = originalBuilder.getPreviewSettings().getMirrored();
    PreviewSettings previewSettings = new PreviewSettingsBuilder()
        .setDeviceId("baseline")
        .setMirrored(mirrored)
        .build();
    CameraConfig builder = new CameraConfigBuilder()
        .setFocusSettings(originalBuilder.getFocusSettings())
        .setPreviewSettings(previewSettings)
        .build();
    // Video uses the 360x640 size, the hardware encoder and audio, with the preview device id
    // passed as the profile.
    this.pipeline = VideoConfig
        .builder()
        .setWidth(videoSize.width)
        .setHeight(videoSize.height)
        .useHardwareEncoder()
        .enableAudio()
        .setIFrameInterval(10)
        .setProfile(previewSettings.getDeviceId()).build();
    // Lets the session ask whether preview is active by reading previewActive.
    PreviewReadyCheck previewReadyCheck = new PreviewReadyCheck(this);
    // cameraHelper must exist before the renderer, which takes its camera config; the renderer is
    // handed back to it only after both are built.
    this.cameraHelper = provider.create(builder.getFocusSettings());
    // The renderer gets its own HandlerThread at priority -8, and a Handler bound to the looper of
    // the constructing thread.
    this.renderer = new CaptureController(
        new HandlerThread("OpenGL Rendering Thread", -8),
        this.context.getResources(),
        new Handler(),
        this.executor,
        builder,
        loader,
        new CaptureErrorHandler(this),
        this.cameraHelper.buildCameraConfig());
    CameraSession newCameraCore = new CameraSession(
        this.context,
        front ? CameraFacing.FRONT : CameraFacing.BACK,
        previewReadyCheck,
        config,
        this.renderer);
    this.cameraHelper.setCameraSession(this.renderer);
    // The preview view is attached immediately; a CameraOpenTask tagged addView receives the
    // outcome.
    newCameraCore.attachPreview(this.previewView, new CameraOpenTask(this, "addView"));
    return newCameraCore;
  }

  @Override
  public final void setActionListener(ActionListener listener) {
    this.listener = listener;
  }

  @Override
  public final void setFlashListener(final IntListener listener) {
    this.cameraHelper.setFlashListener(listener);
  }

  @Override
  public final void setModeListener(final IndexListener listener) {
    this.cameraHelper.setModeListener(listener);
  }

  @Override
  public final void toggleCamera(final ToggleListener listener) {
    // Switches only when isRecording reports at least two cameras; otherwise the listener is never
    // called. If switchCamera throws, the error is logged and the listener is not called either.
    if (this.isRecording()) {
      try {
        this.cameraCore.switchCamera(new ToggleCameraCallback(this, "toggleCamera", listener));
      } catch (Exception exception) {
        Logger.error(TAG, "toggleCamera", exception);
      }
    }
  }

  @Override
  public final boolean isFrontFacing() {
    boolean value;
    try {
      value = this.cameraCore.getCameraDevice().getFacing() == CameraFacing.FRONT;
    } catch (Exception exception) {
      Logger.error(TAG, "isFrontFacingCamera", exception);
      // If the camera device cannot be queried, the stored front-camera preference is returned
      // instead.
      value = this.settings.isFrontCameraPreferred();
    }
    return value;
  }

  @Override
  public final boolean isRecording() {
    // True when the device reports two or more cameras, which is the condition toggleCamera checks
    // before switching.
    return Camera.getNumberOfCameras() >= 2;
  }

  @Override
  public final boolean isReady() {
    // Readiness comes from the flash controller's enabled state, not from the session.
    return this.cameraHelper.isEnabled();
  }

  @Override
  public final View getView() {
    return this.previewView;
  }

  @Override
  public final void startCapture() {
    // Steps run in this order: flag off, mask cleared, frame listener removed, session paused.
    // onFrame therefore stops calling the action listener before the pause.
    this.previewActive = false;
    this.setMask((Photo) null);
    this.cameraCore.getCameraDevice().removeFrameListener(this);
    this.cameraCore.pause();
  }

  @Override
  public final void stopCapture() {
    // previewActive is set before resume, so PreviewReadyCheck already reports true as the session
    // restarts; this controller is also registered again as frame listener.
    this.previewActive = true;
    this.cameraCore.getCameraDevice().addFrameListener(this);
    this.cameraCore.resume(new CameraOpenTask(this, "onResume"));
  }

  @Override
  public final void release() {
    // Afterwards cameraCore, renderer, cameraHelper and context are null, so later calls that use
    // them throw NullPointerException. The listeners are cleared on the flash controller before it
    // is dropped.
    this.cameraCore.release();
    this.cameraCore = null;
    this.renderer = null;
    this.cameraHelper.setFlashListener((IntListener) null);
    this.cameraHelper.setModeListener((IndexListener) null);
    this.cameraHelper = null;
    this.context = null;
  }

  @Override
  public final void startRecording(String filename, final ErrorListener errorListener) {
    // Delegates to VideoRecorder; pause stops the recording started here.
    this.eventHandler.startRecording(filename, errorListener);
  }

  @Override
  public final void pause() {
    this.eventHandler.stopRecording();
  }

  @Override
  public final void takePhoto(final File file, final BitmapListener listener) {
    // The photo is taken at previewSize (720x1280) with request options from the flash controller,
    // and the listener is reached through PhotoCaptureCallback.
    PhotoCaptureCallback callback = new PhotoCaptureCallback(this, listener);
    CameraOptions options = this.cameraHelper.buildRequestParams();
    this.cameraCore.takePhoto(callback, file, this.previewSize, options);
  }

  /**
   * A null mask clears the effect by resetting the tag and applying an empty ZenratorEffect. The
   * shared builder keeps the last tag, so it is always set before build.
   */
  @Override
  public final void setMask(Photo mask) {
    this.previewView.setMask(mask);
    ZenratorEffect ms;
    if (mask != null) {
      this.maskManager.setEffectTag(mask.getEffectId());
      ms = new ZenratorEffect(this.maskManager.build());
    } else {
      this.maskManager.setEffectTag((String) null);
      ms = new ZenratorEffect(null);
    }
    // Applies the effect to the same pipeline that the constructor registered as the session's
    // frame filter.
    this.cameraCore.getEffectManager().applyEffect(ms, this.faceTracker);
  }

  @Override
  public final boolean isSupported(final int feature) {
    boolean supported = false;
    // Feature -1 depends only on API level 18 or later; 1 and 2 both report focus support and 3
    // reports zoom support. Any other value returns false.
    switch (feature) {
      case -1:
        supported = Build.VERSION.SDK_INT >= 18;
        break;
      case 1:
        supported = this.cameraCore.isFocusSupported();
        break;
      case 2:
        supported = this.cameraCore.isFocusSupported();
        break;
      case 3:
        supported = this.cameraCore.isZoomSupported();
        break;
    }
    return supported;
  }

  @Override
  public final void setPreviewSize(final int width, final int height) {
    // Requests focus at the given point, divided by the preview view size to get a relative
    // position; for example, (360, 640) in a 720x1280 view gives (0.5, 0.5). Exceptions are logged
    // and otherwise ignored.
    try {
      if (this.cameraCore.isFocusSupported()) {
        float scaleX = (float) width/this.previewView.getWidth();
        float scaleY = (float) height/this.previewView.getHeight();
        this.cameraCore.getCameraDevice().focusAt(scaleX, scaleY);
      }
    } catch (Exception exception) {
      Logger.error(TAG, "requestFocus", exception);
    }
  }

  @Override
  public final void showFocusAt(final int x, final int y) {
    // Forwards to setPreviewSize, which focuses at this point.
    this.setPreviewSize(x, y);
  }

  @Override
  public final void setZoom(final int zoom) {
    // Zoom requests are dropped without notice when the session reports no zoom support.
    if (this.cameraCore.isZoomSupported()) {
      this.cameraCore.getCameraDevice().setZoom(zoom);
    }
  }

  @Override
  public final int getFlashMode() {
    return this.cameraCore.getFlashMode();
  }

  @Override
  public final int getNightMode() {
    return this.cameraCore.getNightMode();
  }

  @Override
  public final void onFrame(final Frame frame) {
    // Each frame delivered while this controller is a frame listener calls the action listener, if
    // one is set.
    if (this.listener != null) {
      this.listener.onAction();
    }
  }

  /**
   * Checks each camera index and stops at the first front-facing one; a device with no cameras
   * returns false.
   */
  private static boolean hasFrontCamera() {
    boolean found = false;
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
      Camera.getCameraInfo(i, info);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        found = true;
        break;
      }
    }
    return found;
  }

  @Override
  public final void focus() {
    // Toggles the torch through the flash controller.
    this.cameraHelper.toggleTorchState();
  }

  @Override
  public final void switchCamera() {
    // Cycles the flash controller's mode; the active camera is not changed here.
    this.cameraHelper.cycleMode();
  }

}
