/*
 * Bridges camera photo capture to a BitmapListener. The captured bitmap is stored when it arrives
 * and passed on only once capture finishes, after which the field is cleared. Failures go straight
 * to onBitmapError.
 */
package com.facebook.flash.app.camera.capture;

import android.graphics.Bitmap;

import com.facebook.cameracore.api.BitmapCaptureCallback;
import com.facebook.cameracore.api.CameraException;
import com.facebook.flash.app.camera.iface.BitmapListener;

final class PhotoCaptureCallback implements BitmapCaptureCallback {
  private Bitmap photo;
  final CameraCoreController owner;
  private final BitmapListener callback;

  PhotoCaptureCallback(CameraCoreController owner, BitmapListener callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public final void onBitmapCaptured(final Bitmap bitmap) {
    this.photo = bitmap;
  }

  @Override
  public final void onCaptureStarted() {
  }

  @Override
  public final void onCaptureFinished() {
    // If capture finishes without a bitmap having arrived, the listener receives null.
    this.callback.onBitmap(this.photo);
    this.photo = null;
  }

  @Override
  public final void onCaptureFailed(final CameraException exception) {
    callback.onBitmapError(exception);
  }
}
