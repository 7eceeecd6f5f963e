/*
 * Contract for driving one camera: opening, closing and releasing it, configuring and starting the
 * preview, taking photos, and setting zoom, focus point, rotation and options. Long-running
 * actions report through ActionCallback, CaptureCallback or ResultCallback rather than by return
 * value, and preview frames go to the FrameListeners added and removed here.
 */
package com.facebook.cameracore.api;

import java.io.File;

public interface CameraController {
    void setAutoFocusCallback(BooleanCallback callback);

    CameraCapabilities getCapabilities() throws CameraException;

    void open(ActionCallback callback);

    void close();

    void closeWithCallback(ActionCallback callback);

    void release();

    CameraFacing getFacing();

    void setPreviewConfig(PreviewConfig conf);

    void addFrameListener(FrameListener listener);

    boolean removeFrameListener(FrameListener listener);

    void startPreview(ActionCallback callback, CameraOptions options);

    void takePhoto(File outputFile, CaptureCallback callback);

    void reset();

    void takePhotoWithOptions(File outputFile, CaptureCallback callback, CameraOptions options);

    boolean isOpen();

    void setDisplayRotationAsync(int displayRotation, ResultCallback<Void> callback);

    void stopPreview();

    int getZoom();

    void applyOptions(CameraOptions options);

    int getMaxZoom();

    void setFocusPoint(float x, float y);

    int getDisplayRotation();

    void setZoom(int value);

    boolean isReady();
}
