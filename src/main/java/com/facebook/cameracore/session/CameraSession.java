package com.facebook.cameracore.session;

import android.content.Context;
import android.graphics.ImageFormat;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.BitmapCaptureCallback;
import com.facebook.cameracore.api.CameraCapabilities;
import com.facebook.cameracore.api.CameraDevice;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.CameraOptionsBuilder;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.FlashMode;
import com.facebook.cameracore.api.PreviewConfig;
import com.facebook.cameracore.api.Size;
import com.facebook.cameracore.camera3.CameraConfigProvider;
import com.facebook.cameracore.camera3.FocusSettings;
import com.facebook.cameracore.capture.CaptureController;
import com.facebook.cameracore.capture.PhotoRequest;
import com.facebook.cameracore.lifecycle.CameraFactory;
import com.facebook.cameracore.mediapipeline.filters.EffectFilter;
import com.facebook.cameracore.mediapipeline.processing.EffectHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One camera shown in a preview view: the camera from CameraFactory, run through the capture
 * controller that renders its preview and takes its photos and videos, with the effect filters of
 * the session. Used on the main thread.
 *
 * <p>The camera opens when the preview is attached, closes on pause and opens again on resume.
 * The open callback hears of success once the preview runs.
 */
public class CameraSession {
  private static final int FRAME_RATE = 30;

  private final Context context;
  private final PreviewStateProvider previewStateProvider;
  private final CameraSessionConfig config;
  private final CaptureController captureController;
  private final EffectManager effectManager = new EffectManager();
  private final List<EffectHandle> filters = new ArrayList<>();
  private CameraFacing facing;
  private SessionCameraDevice camera;
  private boolean paused;
  private boolean released;

  public CameraSession(
      Context context,
      CameraFacing facing,
      PreviewStateProvider previewStateProvider,
      CameraSessionConfig config,
      CaptureController captureController) {
    if (config.previewSize == null) {
      throw new IllegalArgumentException("A camera session needs a preview size");
    }
    this.context = context;
    this.facing = facing;
    this.previewStateProvider = previewStateProvider;
    this.config = config;
    this.captureController = captureController;
  }

  /** Shows the preview in the view (a SurfaceView) and opens the camera. */
  public void attachPreview(View previewView, ActionCallback callback) {
    if (previewView instanceof SurfaceView) {
      captureController.addPreviewView((SurfaceView) previewView);
    }
    captureController.touchServiceFor(previewView);
    openCamera(callback);
  }

  private void openCamera(ActionCallback callback) {
    FocusSettings focusSettings = CameraConfigProvider.getInstance(context).getConfig().getFocusSettings();
    camera = new SessionCameraDevice(CameraFactory.createCamera(context, facing, null, 0, focusSettings));
    attachAndOpen(callback);
  }

  /**
   * Once the camera is open the capture controller takes it (the controller reads the open
   * camera's rotation and facing), and the preview starts as soon as the pipeline has its input
   * texture. A camera replaced or a session paused meanwhile cancels.
   */
  private void attachAndOpen(final ActionCallback callback) {
    final SessionCameraDevice device = camera;
    device.open(new ActionCallback() {
      @Override
      public void onSuccess() {
        if (released || paused || device != camera) {
          callback.onCancel();
          return;
        }
        captureController.attachCamera(device, buildPreviewConfig(), config.previewSize);
        captureController.attachInputFrame(callback, new CameraOptionsBuilder().build());
      }

      @Override
      public void onError(Throwable error) {
        callback.onError(error);
      }

      @Override
      public void onCancel() {
        callback.onCancel();
      }
    });
  }

  /**
   * Video size, display rotation and frame rate, with the photo size as picture size. Missing
   * sizes fall back to the preview size.
   */
  private PreviewConfig buildPreviewConfig() {
    Size video = config.videoSize != null ? config.videoSize : config.previewSize;
    Size photo = config.photoSize != null ? config.photoSize : config.previewSize;
    return new PreviewConfig(
        ImageFormat.YUV_420_888, video.width, video.height, displayRotation(), FRAME_RATE, photo.width, photo.height);
  }

  private int displayRotation() {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    return windowManager == null ? 0 : windowManager.getDefaultDisplay().getRotation();
  }

  /** Null before the preview is attached. */
  public CameraDevice getCameraDevice() {
    return camera;
  }

  public EffectManager getEffectManager() {
    return effectManager;
  }

  /** The filter's pipeline joins the session's effect bus and renders in the capture pipeline. */
  public void addFilter(EffectFilter filter) {
    filter.setEventBus(effectManager.getEventBus());
    filters.add(filter);
    captureController.setPipelines(new ArrayList<>(filters));
  }

  /**
   * Changes to the camera on the other side. While the app shows no preview only the facing
   * changes, and that camera opens on resume.
   */
  public void switchCamera(ActionCallback callback) {
    if (released) {
      callback.onCancel();
      return;
    }
    facing = facing.opposite();
    SessionCameraDevice old = camera;
    if (old != null) {
      old.release();
    }
    if (paused || !previewStateProvider.isPreviewActive()) {
      FocusSettings focusSettings = CameraConfigProvider.getInstance(context).getConfig().getFocusSettings();
      camera = new SessionCameraDevice(CameraFactory.createCamera(context, facing, null, 0, focusSettings));
      callback.onSuccess();
    } else {
      openCamera(callback);
    }
  }

  /** Stops rendering and capturing and closes the camera. */
  public void pause() {
    if (released || paused) {
      return;
    }
    paused = true;
    captureController.pause();
    if (camera != null) {
      camera.close();
    }
  }

  /** Opens the camera again for the preview; cancelled when the app shows no preview. */
  public void resume(ActionCallback callback) {
    if (released || !previewStateProvider.isPreviewActive()) {
      callback.onCancel();
      return;
    }
    paused = false;
    captureController.resume();
    if (camera == null) {
      openCamera(callback);
    } else {
      attachAndOpen(callback);
    }
  }

  /** Final: the pipeline shuts down and the camera is released. */
  public void release() {
    if (released) {
      return;
    }
    released = true;
    captureController.release();
    if (camera != null) {
      camera.release();
    }
  }

  /** Takes a photo of the given size; the callback gets the bitmap. */
  public void takePhoto(BitmapCaptureCallback callback, File file, Size size, CameraOptions options) {
    captureController.takePhoto(new PhotoRequest(callback, file, size, null, null, options));
  }

  /** Records a video prepared through the capture controller, with the flash mode given. */
  public void recordVideo(File file, CaptureCallback callback, FlashMode flashMode) {
    captureController.saveCapturedImage(file, callback, flashMode);
  }

  public boolean isFocusSupported() {
    CameraCapabilities capabilities = capabilities();
    return capabilities != null && capabilities.isAutoFocusSupported();
  }

  public boolean isZoomSupported() {
    CameraCapabilities capabilities = capabilities();
    return capabilities != null && capabilities.isZoomSupported();
  }

  private CameraCapabilities capabilities() {
    if (camera == null || !camera.isOpen()) {
      return null;
    }
    try {
      return camera.getCapabilities();
    } catch (CameraException e) {
      return null;
    }
  }

  /**
   * The flash mode last applied to the camera, numbered as the app's flash control numbers its
   * modes: 0 none applied, 1 off, 2 on (the torch counts as on), 3 screen flash, 4 auto.
   */
  public int getFlashMode() {
    FlashMode mode = camera == null ? null : camera.getAppliedFlashMode();
    if (mode == null) {
      return 0;
    }
    switch (mode) {
      case OFF:
        return 1;
      case ON:
      case TORCH:
        return 2;
      case SOFTWARE_ON:
        return 3;
      case AUTO:
        return 4;
      default:
        return 0;
    }
  }

  /**
   * Night mode is a raised exposure: 0 while none was applied, 1 off (no compensation), 2 on.
   */
  public int getNightMode() {
    Float exposure = camera == null ? null : camera.getAppliedExposureCompensation();
    if (exposure == null) {
      return 0;
    }
    return exposure > 0f ? 2 : 1;
  }
}
