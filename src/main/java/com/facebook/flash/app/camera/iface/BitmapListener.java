/*
 * Callback that receives either a produced bitmap or the exception that prevented it.
 */
package com.facebook.flash.app.camera.iface;

import android.graphics.Bitmap;

public interface BitmapListener {
  void onBitmap(Bitmap bitmap);
  void onBitmapError(Exception err);
}
