package com.facebook.cameracore.mediapipeline.output;

import android.graphics.Bitmap;

import com.facebook.cameracore.camera3.PhotoProcessor;
import com.facebook.debug.log.Logger;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the bitmap to request.file as a JPEG at quality 90 and reports the result through the
 * request's callback.
 */
final class JpegBitmapSaver$1 implements Runnable {
    final SaveRequest request;
    final JpegBitmapSaver saver;
    final Bitmap bitmap;

    JpegBitmapSaver$1(JpegBitmapSaver saver, SaveRequest saveRequest, Bitmap bitmap) {
        this.saver = saver;
        this.request = saveRequest;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(this.request.file);
            try {
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bufferedOutputStream);
                // The buffered stream is flushed and closed before the file stream. onSaved fires only
                // after all of these steps complete without an exception.
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            } finally {
                fileOutputStream.close();
            }
            this.request.callback.onSaved();
        } catch (IOException e) {
            Logger.error(JpegBitmapSaver.TAG, "Unable to create FileOutputStream", e);
            this.request.callback.onError(e);
        } finally {
            PhotoProcessor photoProcessor = this.saver.photoProcessor;
        }
    }
}
