/*
 * Receives the outcome of a bitmap save: the captured bitmap, an error, or completion.
 */
package com.facebook.cameracore.mediapipeline.output;

import android.graphics.Bitmap;

public interface SaveCallback {
    void onCaptured(Bitmap bitmap);

    void onError(Throwable error);

    void onSaved();
}
