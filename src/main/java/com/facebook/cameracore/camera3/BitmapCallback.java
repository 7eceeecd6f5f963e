/*
 * Receives the outcome of a bitmap load: a failure or the bitmap.
 */
package com.facebook.cameracore.camera3;

import android.graphics.Bitmap;

public interface BitmapCallback {

  void onFailure(Throwable throwable);

  void onBitmapReady(Bitmap bitmap);
}
