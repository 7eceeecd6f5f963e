/*
 * Reports the start, failure or finish of a photo capture.
 */
package com.facebook.cameracore.api;

public interface CaptureCallback {
    void onCaptureStarted();

    void onCaptureFailed(CameraException error);

    void onCaptureFinished();
}
