/*
 * Bundles the saver, target file and callback of one save so they can be handed on as a single
 * package-private value.
 */
package com.facebook.cameracore.mediapipeline.output;

import java.io.File;

final class SaveRequest {
    final JpegBitmapSaver saver;
    public final File file;
    public final SaveCallback callback;

    public SaveRequest(JpegBitmapSaver saver, File file, SaveCallback callback) {
        this.saver = saver;
        this.file = file;
        this.callback = callback;
    }
}
