/*
 * A capture callback that also receives the captured image as a Bitmap.
 */
package com.facebook.cameracore.api;

import android.graphics.Bitmap;

public interface BitmapCaptureCallback extends CaptureCallback {
    void onBitmapCaptured(Bitmap bitmap);
}
