/*
 * Presents a CameraController whose open, close, release and preview start are routed through a
 * CameraLifecycleProxy, while every other call goes straight to the wrapped camera. On success,
 * each wrapped callback asks the proxy to start any queued operation, and if one started, the
 * caller is told that its own request was cancelled. On error, the proxy's queue is cancelled
 * before the error is passed on. Because setState and resumePending check the thread, the wrapped
 * camera must deliver these callbacks on the main thread.
 */
package com.facebook.cameracore.lifecycle;

import android.util.Log;

import com.facebook.cameracore.api.ActionCallback;
import com.facebook.cameracore.api.BooleanCallback;
import com.facebook.cameracore.api.CameraCapabilities;
import com.facebook.cameracore.api.CameraController;
import com.facebook.cameracore.api.CameraException;
import com.facebook.cameracore.api.CameraFacing;
import com.facebook.cameracore.api.CaptureCallback;
import com.facebook.cameracore.api.CameraOptions;
import com.facebook.cameracore.api.FrameListener;
import com.facebook.cameracore.api.NoOpCallback;
import com.facebook.cameracore.api.PreviewConfig;
import com.facebook.cameracore.api.ResultCallback;

import java.io.File;

class LifecycleCamera implements CameraController {
    final static String TAG = LifecycleCamera.class.getName();

    final CameraController camera;
    final CameraLifecycleProxy lifecycle;

    public LifecycleCamera(CameraController camera) {
        this.camera = camera;
        this.lifecycle = new CameraLifecycleProxy(this.camera);
    }

    public final void setAutoFocusCallback(final BooleanCallback callback) {
        camera.setAutoFocusCallback(callback);
    }

    public final CameraCapabilities getCapabilities() throws CameraException {
        return camera.getCapabilities();
    }

    public final void open(final ActionCallback callback) {
        lifecycle.open(new ActionCallback() {
            @Override
            public final void onSuccess() {
                // Example: a close() called while the camera is opening is queued. When the open
                // succeeds, the close starts here and the open's caller gets onCancel instead of
                // onSuccess.
                if (lifecycle.resumePending()) {
                    onCancel();
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public final void onError(Throwable error) {
                Log.e(TAG, "open onError", error);
                // Cancels the callbacks of any queued open or close and runs a queued release, so
                // nothing keeps waiting on the failed open.
                lifecycle.cancel();
                callback.onError(error);
            }

            @Override
            public final void onCancel() {
                callback.onCancel();
            }
        });
    }

    public final void close() {
        // Uses a callback that ignores success, error and cancellation.
        closeWithCallback(NoOpCallback.INSTANCE);
    }

    public final void closeWithCallback(final ActionCallback callback) {
        lifecycle.close(new ActionCallback() {
            @Override
            public final void onSuccess() {
                if (lifecycle.resumePending()) {
                    onCancel();
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public final void onError(Throwable error) {
                Log.e(TAG, "Close onError", error);
                lifecycle.cancel();
                callback.onError(error);
            }

            @Override
            public final void onCancel() {
                callback.onCancel();
            }
        });
    }

    public final void release() {
        lifecycle.destroy();
    }

    /**
     * Answers from the proxy's state, not from the camera, so any other state, such as OPENING or
     * CLOSING, counts as not open.
     */
    public final boolean isOpen() {
        int state = lifecycle.getState();
        return (state == CameraState.OPEN || state == CameraState.STARTING || state == CameraState.STARTED);
    }

    public final CameraFacing getFacing() {
        return camera.getFacing();
    }

    public final void setPreviewConfig(PreviewConfig config) {
        camera.setPreviewConfig(config);
    }

    public final void addFrameListener(FrameListener listener) {
        camera.addFrameListener(listener);
    }

    public final boolean removeFrameListener(FrameListener listener) {
        return camera.removeFrameListener(listener);
    }

    public final void startPreview(final ActionCallback callback, CameraOptions options) {
        // Unlike open and close, this is not gated. The state becomes STARTING whatever it was,
        // unless it is DESTROYED. While it is starting, close requests are queued and open
        // requests are cancelled.
        lifecycle.setState(CameraState.STARTING);
        camera.startPreview(new ActionCallback() {
            @Override
            public final void onSuccess() {
                lifecycle.setState(CameraState.STARTED);
                // A close queued during the start runs now, and this caller gets onCancel.
                if (lifecycle.resumePending()) {
                    onCancel();
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public final void onError(Throwable error) {
                Log.e(TAG, "startPreview onError", error);
                // The wrapped camera decides where the failed start leaves the proxy: OPEN if the
                // camera is still open, otherwise CLOSED.
                int state = camera.isOpen() ? CameraState.OPEN : CameraState.CLOSED;
                lifecycle.setState(state);
                lifecycle.cancel();
                callback.onError(error);
            }

            @Override
            public final void onCancel() {
                callback.onCancel();
            }
        }, options);
    }

    /**
     * Capture, zoom, focus, rotation and options calls bypass the proxy and are not checked
     * against its state.
     */
    public final void takePhoto(File file, CaptureCallback callback) {
        camera.takePhoto(file, callback);
    }

    public final void reset() {
        camera.reset();
    }

    public final void takePhotoWithOptions(File file, CaptureCallback callback, CameraOptions options) {
        camera.takePhotoWithOptions(file, callback, options);
    }

    public final void setDisplayRotationAsync(int displayRotation, ResultCallback<Void> callback) {
        camera.setDisplayRotationAsync(displayRotation, callback);
    }

    public final int getZoom() {
        return camera.getZoom();
    }

    public final void applyOptions(CameraOptions options) {
        camera.applyOptions(options);
    }

    public final int getMaxZoom() {
        return camera.getMaxZoom();
    }

    public final void setFocusPoint(float x, float y) {
        camera.setFocusPoint(x, y);
    }

    public final int getDisplayRotation() {
        return camera.getDisplayRotation();
    }

    public final void setZoom(int zoom) {
        camera.setZoom(zoom);
    }

    public final void stopPreview() {
        camera.stopPreview();
    }

    /**
     * Requires both the proxy's view (OPEN, STARTING or STARTED) and the wrapped camera's own
     * readiness.
     */
    public final boolean isReady() {
        return isOpen() && camera.isReady();
    }
}
