package com.facebook.cameracore.mediapipeline.processing;

/**
 * A pipeline error listener that hands errors on to the pipeline's owner.
 */
public interface PipelineErrorListener extends ErrorListener {
}
