/*
 * Runnable that BitmapLoader.loadBitmap queues on the load executor. It decodes the file within
 * the given bounds and mirroring. It then hands the result, which may be null, to the owner's
 * deliverBitmap, which moves the callback onto the delivery executor.
 */
package com.facebook.flash.app.camera.capture;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.cameracore.camera3.BitmapCallback;

final class LoadBitmapTask implements Runnable {
  final Uri uri;
  /**
   * Both bounds are Integer.MAX_VALUE when loadBitmap received no size.
   */
  final int maxWidth;
  final int maxHeight;
  final boolean mirror;
  final BitmapCallback callback;
  final BitmapLoader owner;

  LoadBitmapTask(BitmapLoader owner, Uri uri, int maxWidth, int maxHeight, boolean mirror, BitmapCallback callback) {
    this.owner = owner;
    this.uri = uri;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    this.mirror = mirror;
    this.callback = callback;
  }

  @Override
  public final void run() {
    Bitmap bitmap = BitmapLoader.decodeScaledBitmap(uri, maxWidth, maxHeight, mirror);
    owner.deliverBitmap(bitmap, callback);
  }
}
