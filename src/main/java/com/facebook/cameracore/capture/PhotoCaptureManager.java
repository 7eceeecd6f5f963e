package com.facebook.cameracore.capture;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.BitmapCaptureCallback;
import com.facebook.cameracore.api.CameraController;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.PreviewConfig;
import com.facebook.cameracore.api.Size;
import com.facebook.cameracore.camera3.BitmapCallback;
import com.facebook.cameracore.camera3.ParametersProvider;
import com.facebook.cameracore.camera3.PhotoProcessor;
import com.facebook.cameracore.mediapipeline.processing.MediaPipeline;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * Takes photos as camera stills: the camera writes the JPEG to the file, then the photo processor
 * decodes it at the photo size (mirrored for the front camera, as the preview shows it) and the
 * request's callback gets the bitmap. One photo at a time; the camera reports to this manager,
 * which passes everything on on the callback handler. The preview keeps rendering through the
 * pipeline meanwhile.
 */
final class PhotoCaptureManager implements BitmapCaptureCallback {
  private final PhotoProcessor photoProcessor;
  private final ExecutorService executor;
  private final Handler handler;
  private final ParametersProvider analytics;

  private CameraController camera;
  private BitmapCaptureCallback callback;
  private File file;
  private File requestedFile;
  private Size photoSize;

  PhotoCaptureManager(
      PhotoProcessor photoProcessor,
      ExecutorService executor,
      MediaPipeline pipeline,
      Handler handler,
      ParametersProvider analytics,
      CaptureController controller) {
    this.photoProcessor = photoProcessor;
    this.executor = executor;
    this.handler = handler;
    this.analytics = analytics;
  }

  /** A photo of the camera used so far can no longer arrive. */
  final void onCameraAttached(CameraController camera, PreviewConfig previewConfig, Size recordingSize) {
    if (this.camera != camera) {
      failPending("Camera changed during photo capture");
    }
    this.camera = camera;
  }

  /** The camera session (re)opened; a photo of the previous session can no longer arrive. */
  final void attachInputFrame(ActionCallback openCallback, CameraOptions initialOptions) {
    failPending("Camera reopened during photo capture");
  }

  final boolean isBusy() {
    return callback != null;
  }

  /**
   * Readies the manager for the still that the camera session is about to take into file.
   * requestedFile is null when file is a temporary file, which is deleted once decoded.
   */
  final void capture(
      BitmapCaptureCallback callback,
      File file,
      File requestedFile,
      Size photoSize,
      boolean pipelineActive,
      CameraSession session,
      PhotoRequest request) {
    this.callback = callback;
    this.file = file;
    this.requestedFile = requestedFile;
    this.photoSize = photoSize;
    if (analytics != null) {
      analytics.getParameters().logEvent(pipelineActive ? "photo_with_effect" : "photo");
    }
  }

  @Override
  public final void onCaptureStarted() {
    final BitmapCaptureCallback target = callback;
    if (target != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          target.onCaptureStarted();
        }
      });
    }
  }

  /** The camera delivered the picture as a bitmap itself. */
  @Override
  public final void onBitmapCaptured(final Bitmap bitmap) {
    final BitmapCaptureCallback target = callback;
    if (target != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          target.onBitmapCaptured(bitmap);
        }
      });
    }
  }

  /** The JPEG is in the file: it is decoded, and the photo is done once the bitmap is handed on. */
  @Override
  public final void onCaptureFinished() {
    final BitmapCaptureCallback target = callback;
    final File written = file;
    final boolean temporary = requestedFile == null;
    if (target == null) {
      return;
    }
    boolean mirror = camera != null && camera.getFacing() == CameraFacing.FRONT;
    photoProcessor.loadBitmap(Uri.fromFile(written), photoSize, mirror, new BitmapCallback() {
      @Override
      public void onBitmapReady(final Bitmap bitmap) {
        finish(target);
        handler.post(new Runnable() {
          @Override
          public void run() {
            target.onBitmapCaptured(bitmap);
            target.onCaptureFinished();
          }
        });
        if (temporary) {
          deleteLater(written);
        }
      }

      @Override
      public void onFailure(Throwable throwable) {
        finish(target);
        postFailure(target, new CameraException("Failed to decode the photo", throwable));
        if (temporary) {
          deleteLater(written);
        }
      }
    });
  }

  @Override
  public final void onCaptureFailed(CameraException error) {
    BitmapCaptureCallback target = callback;
    if (target != null) {
      finish(target);
      postFailure(target, error);
    }
  }

  private void finish(BitmapCaptureCallback target) {
    if (callback == target) {
      callback = null;
      file = null;
      requestedFile = null;
      photoSize = null;
    }
  }

  private void failPending(String reason) {
    BitmapCaptureCallback target = callback;
    if (target != null) {
      finish(target);
      postFailure(target, new CameraException(reason));
    }
  }

  private void postFailure(final BitmapCaptureCallback target, final CameraException error) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        target.onCaptureFailed(error);
      }
    });
  }

  private void deleteLater(final File temporary) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        temporary.delete();
      }
    });
  }
}
