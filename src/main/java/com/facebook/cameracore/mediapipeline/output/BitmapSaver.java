/*
 * Declares an effect provider that saves rendered output as a bitmap: it is configured with an
 * executor and a size, and asked to save to a file with a callback.
 */
package com.facebook.cameracore.mediapipeline.output;

import com.facebook.cameracore.mediapipeline.processing.EffectProvider;

import java.io.File;
import java.util.concurrent.ExecutorService;

public interface BitmapSaver extends EffectProvider {
    void configure(ExecutorService executorService, int width, int height);

    void saveBitmap(File file, SaveCallback saveCallback);
}
