/*
 * Drives one camera preview that feeds an effects pipeline. SurfaceRenderer supplies the preview
 * texture and starts or stops the camera as that texture is created and destroyed. The started
 * flag is set by open, and the stopping flag is set while an asynchronous start is in flight. The
 * destroyLatch lets texture teardown wait for a pending start to finish. Preview, rotation, facing
 * and picture events all go to the same EffectEventSink.
 */
package com.facebook.cameracore.capture;

import android.annotation.TargetApi;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.BitmapCaptureCallback;
import com.facebook.cameracore.api.CameraController;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.PreviewCallback;
import com.facebook.cameracore.api.PreviewConfig;
import com.facebook.cameracore.api.ResultCallback;
import com.facebook.cameracore.api.Size;
import com.facebook.cameracore.api.SurfaceOutput;
import com.facebook.cameracore.mediapipeline.events.EffectEventSink;
import com.facebook.cameracore.mediapipeline.processing.FrameInput;
import com.facebook.debug.log.Logger;
import com.facebook.videocodec.effects.model.events.PreviewStartedEvent;
import com.facebook.videocodec.effects.model.events.PreviewStoppedEvent;
import com.facebook.videocodec.effects.model.events.TakePictureEvent;

import java.io.File;
import java.util.concurrent.CountDownLatch;

@TargetApi(14)
public class CameraSession {
  static final Class<?> CLASS_TAG = CameraSession.class;
  CameraController camera;
  /**
   * Starts at zero so that a teardown before any preview start does not wait; each
   * startCameraPreview replaces it with a latch of one, and every outcome of that start counts it
   * down.
   */
  CountDownLatch destroyLatch = new CountDownLatch(0);
  PreviewConfig effects;
  private final EffectEventListener eventListener;
  /**
   * Set by open and cleared by reconfigure and by texture teardown; a deferred preview start only
   * proceeds while it is true.
   */
  boolean started;
  /**
   * True from the moment the camera's startPreview is requested until its callback or the
   * exception handler runs; it blocks a second start meanwhile.
   */
  boolean stopping;
  final EffectEventSink renderPipeline;
  CameraOptions sessionCallback;
  ActionCallback photoCallback;
  Size previewSize;
  final SurfaceRenderer surfaceRenderer;

  public CameraSession(EffectEventSink effectPipeline, CameraController camera, PreviewConfig effects, Size previewSize) {
    this.renderPipeline = effectPipeline;
    this.camera = camera;
    // The session works on effects.copy() rather than the passed object, because
    // startCameraPreview may add an output surface to it.
    this.effects = effects.copy();
    this.surfaceRenderer = new SurfaceRenderer(this);
    this.eventListener = new EffectEventListener(effectPipeline);
    updatePreviewSize(previewSize);
  }

  public final FrameInput getPreviewSurface() {
    return this.surfaceRenderer;
  }

  public final PreviewConfig getEffects() {
    return this.effects;
  }

  /**
   * Records the callbacks and starts the preview at once if the texture already exists. Otherwise
   * StartPreviewRunnable in SurfaceRenderer starts it when the texture arrives, because started is
   * now true.
   */
  public final void open(ActionCallback callback, CameraOptions cameraOptions) {
    this.started = true;
    this.photoCallback = callback;
    this.sessionCallback = cameraOptions;
    if (this.surfaceRenderer.surfaceTexture != null) {
      startCameraPreview();
    }
  }

  /**
   * Returns the session to the state before open, with new camera, effects and size; open must be
   * called again to start a preview.
   */
  public final void reconfigure(CameraController camera, PreviewConfig effects, Size previewSize) {
    this.started = false;
    this.stopping = false;
    this.photoCallback = null;
    this.sessionCallback = null;
    this.effects = effects.copy();

    this.camera = camera;
    updatePreviewSize(previewSize);
  }

  /**
   * Restarts the renderer's timestamps from zero and tells the effects that preview frames begin.
   */
  public final void startPreview() {
    this.surfaceRenderer.startTiming();
    this.renderPipeline.sendEvent(new PreviewStartedEvent());
  }

  public final void stopPreview() {
    this.surfaceRenderer.stopTiming();
    this.renderPipeline.sendEvent(new PreviewStoppedEvent());
  }

  /**
   * Does nothing, and never calls back, when the camera has been cleared. On success it refreshes
   * the input caches and resends the rotation event before notifying the caller.
   */
  public final void setDisplayRotation(int rotation, final ResultCallback<Void> callback) {
    if (this.camera != null) {
      this.camera.setDisplayRotationAsync(rotation, new ResultCallback<Void>() {
        @Override
        public final void onResult(Void result) {
          CameraSession.this.surfaceRenderer.releaseFrame();
          CameraSession.this.surfaceRenderer.sendRotation();
          if (callback != null) {
            callback.onResult(result);
          }
        }

        @Override
        public final void onError(Throwable throwable) {
          if (callback != null) {
            callback.onError(throwable);
          }
        }
      });
    }
  }

  public final void applyOptions(CameraOptions options) {
    this.camera.applyOptions(options);
  }

  /**
   * Runs only while the camera is open. Every path that begins a start counts destroyLatch down
   * exactly once, whether it succeeds, fails, is cancelled or throws synchronously.
   */
  final void startCameraPreview() {
    if (this.camera.isOpen()) {
      this.destroyLatch = new CountDownLatch(1);
      try {
        // With no configured outputs and no preview texture there is nothing to draw into, so the
        // start is cancelled.
        if (this.effects.getOutputSurfaces().isEmpty() && this.surfaceRenderer.surfaceTexture == null) {
          this.destroyLatch.countDown();
          if (this.photoCallback != null) {
            this.photoCallback.onCancel();
          }
          return;
        }
        // Without explicit outputs, the preview texture becomes the single output, sized to the
        // current preview size.
        if (this.effects.getOutputSurfaces().isEmpty()) {
          this.effects.addOutputSurface(new SurfaceOutput(this.surfaceRenderer.surfaceTexture, this.previewSize.width, this.previewSize.height));
        }
        this.camera.setPreviewConfig(this.effects);
        // Registers the frame listener each time a preview starts, so the effects receive CPU
        // frames from this camera.
        this.eventListener.attachCamera(this.camera);
        this.surfaceRenderer.sendCameraFacing();
        this.surfaceRenderer.sendRotation();
        this.stopping = true;
        this.camera.startPreview(new PreviewCallback() {
          @Override
          public final void onSuccess() {
            CameraSession.this.destroyLatch.countDown();
            // The camera can be nulled by ClearSessionRunnable while the start is pending; the
            // callback then reports an error instead of touching the camera.
            if (CameraSession.this.camera == null) {
              CameraSession.this.stopping = false;
              if (CameraSession.this.photoCallback != null) {
                CameraSession.this.photoCallback.onError(new IllegalStateException("Camera already destroyed"));
              }
              return;
            }
            // Zoom is reset to 0 after each start; a failure here is only logged and the start
            // still reports success.
            try {
              if (CameraSession.this.camera.getCapabilities().isZoomSupported()) {
                CameraSession.this.camera.setZoom(0);
              }
            } catch (CameraException e) {
              Logger.error(CameraSession.CLASS_TAG, "Failed to reset camera zoom", e);
            }
            if (CameraSession.this.photoCallback != null) {
              CameraSession.this.photoCallback.onSuccess();
            }
            CameraSession.this.stopping = false;
          }

          @Override
          public final void onError(Throwable throwable) {
            CameraSession.this.destroyLatch.countDown();
            if (CameraSession.this.photoCallback != null) {
              CameraSession.this.photoCallback.onError(throwable);
            }
            CameraSession.this.stopping = false;
          }

          @Override
          public final void onCancel() {
            CameraSession.this.destroyLatch.countDown();
            if (CameraSession.this.photoCallback != null) {
              CameraSession.this.photoCallback.onCancel();
            }
            CameraSession.this.stopping = false;
          }
        }, this.sessionCallback);
      } catch (Exception e2) {
        // A synchronous failure must release the latch and the stopping flag too, or teardown
        // would wait the full timeout and later starts would be blocked.
        this.destroyLatch.countDown();
        this.stopping = false;
        if (this.photoCallback != null) {
          this.photoCallback.onError(e2);
        }
      }
    }
  }

  /**
   * Rejects null with IllegalArgumentException; the stored size is replaced only when the new one
   * does not match it.
   */
  private void updatePreviewSize(Size curPreviewSize) {
    com.google.common.base.Preconditions.checkArgument(curPreviewSize != null, "Can't pass null preview size");
    if (!curPreviewSize.matches(this.previewSize)) {
      this.previewSize = curPreviewSize;
    }
  }

  public final void takePhoto(File photoPath, BitmapCaptureCallback bitmapCaptureCallback, CameraOptions cameraOptions) {
    this.camera.takePhotoWithOptions(photoPath, bitmapCaptureCallback, cameraOptions);
  }

  /**
   * Asks the effects pipeline for a picture through an event, unlike takePhoto, which goes to the
   * camera controller.
   */
  public final void takePicture() {
    this.renderPipeline.sendEvent(new TakePictureEvent());
  }

  /**
   * True when the camera's display rotation value is 1 or 3, which getRotation treats as 90 or 270
   * degrees. SurfaceRenderer swaps the preview width and height when this is false.
   */
  public final boolean isCameraFacingBack() {
    int zoom = this.camera.getDisplayRotation();
    return zoom == 1 || zoom == 3;
  }
}
