/*
 * Runnable on the delivery executor that passes a decoded bitmap to the callback. When decoding
 * produced null, it reports failure with an UnsupportedOperationException instead.
 */
package com.facebook.flash.app.camera.capture;

import android.graphics.Bitmap;

import com.facebook.cameracore.camera3.BitmapCallback;

final class DeliverBitmapTask implements Runnable {
  final Bitmap bitmap;
  final BitmapCallback callback;
  final BitmapLoader owner;

  DeliverBitmapTask(BitmapLoader owner, Bitmap bitmap, BitmapCallback callback) {
    this.owner = owner;
    this.bitmap = bitmap;
    this.callback = callback;
  }

  @Override
  public final void run() {
    if (bitmap != null) {
      callback.onBitmapReady(bitmap);
    } else {
      callback.onFailure(new UnsupportedOperationException("not supported"));
    }
  }
}
