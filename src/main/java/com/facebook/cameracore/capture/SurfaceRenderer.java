/*
 * Serves as the pipeline's input source for the camera preview texture and ties that texture's
 * lifecycle to a CameraSession. When the texture is created, a preview start is posted to the main
 * looper. When it is destroyed, teardown waits for any pending start, then stops the camera and
 * resets the session flags. Release also clears the session's camera and callbacks on the main
 * looper. The remaining methods report size, rotation, timestamps and transform from the session's
 * camera and the texture.
 */
package com.facebook.cameracore.capture;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.facebook.cameracore.api.CameraCapabilities;
import com.facebook.cameracore.api.CameraException;
import com.facebook.debug.log.Logger;
import com.facebook.cameracore.mediapipeline.processing.InputConfig;
import com.facebook.cameracore.mediapipeline.processing.InputSource;
import com.facebook.cameracore.mediapipeline.processing.FrameInput;
import com.facebook.cameracore.mediapipeline.processing.TextureConstants;
import com.facebook.videocodec.effects.model.events.CameraFacingEvent;
import com.facebook.videocodec.effects.model.events.FacingType;
import com.facebook.videocodec.effects.model.events.RotationEvent;

import java.util.concurrent.TimeUnit;

public final class SurfaceRenderer implements InputSource, FrameInput {
    private final Handler mainHandler;
    private long startTimeNanos;
    final CameraSession session;
    private boolean timing;
    private InputConfig frameCallback;
    /**
     * Volatile because it is written from the pipeline's texture callbacks and read by runnables
     * on the main looper and by CameraSession.
     */
    volatile SurfaceTexture surfaceTexture;

    /**
     * Starts the preview only if open has been called, no start is already in flight, and the
     * camera and texture are still present when the post runs.
     */
    class StartPreviewRunnable implements Runnable {
        StartPreviewRunnable() {
        }

        @Override
        public void run() {
            if (SurfaceRenderer.this.session.camera != null && !SurfaceRenderer.this.session.stopping && SurfaceRenderer.this.session.started && SurfaceRenderer.this.surfaceTexture != null) {
                SurfaceRenderer.this.session.startCameraPreview();
            }
        }
    }

    /**
     * Drops the session's camera, effects and callbacks. A start callback still pending afterwards
     * sees the null camera and reports an error.
     */
    class ClearSessionRunnable implements Runnable {
        ClearSessionRunnable() {
        }

        @Override
        public void run() {
            SurfaceRenderer.this.session.photoCallback = null;
            SurfaceRenderer.this.session.sessionCallback = null;
            SurfaceRenderer.this.session.effects = null;
            SurfaceRenderer.this.session.camera = null;
        }
    }

    public SurfaceRenderer(CameraSession session) {
        this.session = session;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.surfaceTexture = null;
    }

    /**
     * Microseconds since startTiming, or 0 when timing is off; for example, 33,000,000 ns after
     * the start gives 33000.
     */
    @Override
    public final long getTimestampUs() {
        return this.timing ? (System.nanoTime() - this.startTimeNanos) / 1000 : 0;
    }

    public final void startTiming() {
        this.startTimeNanos = System.nanoTime();
        this.timing = true;
    }

    public final void stopTiming() {
        this.timing = false;
    }

    @Override
    public final void onSurfaceTextureCreated(SurfaceTexture surfaceTexture, InputConfig frameCallback) {
        // Output from the input is disabled as soon as the texture arrives; nothing shown here
        // enables it again.
        frameCallback.setOutputEnabled(false);
        this.surfaceTexture = surfaceTexture;
        this.frameCallback = frameCallback;
        this.mainHandler.post(new StartPreviewRunnable());
    }

    /**
     * Waits at most 2.5 seconds for a pending preview start, and an interrupt simply ends the wait
     * early. The camera is then stopped if ready, and the flags are cleared so a later texture
     * needs open again.
     */
    @Override
    public final void onSurfaceTextureDestroyed() {
        try {
            this.session.destroyLatch.await(2500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        if (this.session.camera != null && this.session.camera.isReady()) {
            this.session.camera.stopPreview();
        }
        this.surfaceTexture = null;
        this.session.started = false;
        this.session.stopping = false;
    }

    /**
     * Runs the same teardown as texture destruction first, then posts the session clearing to the
     * main looper.
     */
    @Override
    public final void release() {
        onSurfaceTextureDestroyed();
        this.mainHandler.post(new ClearSessionRunnable());
    }

    @Override
    public final InputSource getInputSource() {
        return this;
    }

    /**
     * With a 1280x720 preview size this gives 1280 when isCameraFacingBack is true and 720
     * otherwise; getHeight gives the other side.
     */
    @Override
    public final int getWidth() {
        return isCameraFacingBack() ? this.session.previewSize.width : this.session.previewSize.height;
    }

    @Override
    public final int getHeight() {
        return isCameraFacingBack() ? this.session.previewSize.height : this.session.previewSize.width;
    }

    public final boolean isCameraFacingBack() {
        return this.session.isCameraFacingBack();
    }

    /**
     * Clockwise degrees the camera frames are turned from upright: the sensor orientation against
     * the display rotation, the front sensor being mirrored. 0 while the camera is closed.
     */
    @Override
    public final int getRotation() {
        try {
            if (this.session.camera == null || !this.session.camera.isOpen()) {
                return 0;
            }
            // Example: a back camera with sensor orientation 90 at display rotation 1 gives (90 -
            // 90 + 360) % 360 = 0. A front camera with sensor 270 at rotation 1 gives (270 + 90) %
            // 360 = 0.
            int sensorOrientation = this.session.camera.getCapabilities().getSensorOrientation();
            int degrees = this.session.camera.getDisplayRotation() * 90;
            if (this.session.camera.getFacing() == com.facebook.cameracore.api.CameraFacing.FRONT) {
                return (sensorOrientation + degrees) % 360;
            }
            return (sensorOrientation - degrees + 360) % 360;
        } catch (CameraException e) {
            return 0;
        }
    }

    /** The preview fills its outputs, cropped to their aspect. */
    @Override
    public final int getScaleType() {
        return TextureConstants.CROP;
    }

    @Override
    public final boolean isLive() {
        return true;
    }

    /**
     * The camera preview reaches the pipeline only as a texture; its CPU frames go to the effects
     * as frame events instead.
     */
    @Override
    public final com.facebook.cameracore.api.Frame getFrameData() {
        return null;
    }

    @Override
    public final int getMaxZoom() {
        return this.session.camera.getMaxZoom();
    }

    @Override
    public final int getTextureType() {
        return TextureConstants.TYPE_EXTERNAL;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    /**
     * Asks the input config to refresh its caches, and does nothing before any texture has been
     * created.
     */
    final void releaseFrame() {
        if (this.frameCallback != null) {
            this.frameCallback.refreshCaches();
        }
    }

    /**
     * Falls back to the identity matrix when there is no texture, so mtx, which needs at least 16
     * floats, is always filled.
     */
    @Override
    public final void getTransformMatrix(float[] mtx) {
        if (this.surfaceTexture != null) {
            this.surfaceTexture.getTransformMatrix(mtx);
        } else {
            Matrix.setIdentityM(mtx, 0);
        }
    }

    /**
     * Returns null when the camera is missing or closed, or when reading its capabilities fails,
     * in which case the failure is logged.
     */
    public final RotationEvent buildRotationEvent() {
        RotationEvent rotationEvent = null;
        try {
            if (!(this.session.camera == null || !this.session.camera.isOpen())) {
                CameraCapabilities capabilities = this.session.camera.getCapabilities();
                rotationEvent = new RotationEvent(this.session.camera.getDisplayRotation(), capabilities.getSensorOrientation());
            }
        } catch (CameraException e) {
            Logger.error(CameraSession.CLASS_TAG, "Failed to create rotation event", e);
        }
        return rotationEvent;
    }

    /**
     * Any facing other than BACK is reported as FRONT.
     */
    public final CameraFacingEvent buildCameraFacingEvent() {
        switch (this.session.camera.getFacing()) {
            case BACK:
                return new CameraFacingEvent(FacingType.BACK);
            default:
                return new CameraFacingEvent(FacingType.FRONT);
        }
    }

    final void sendCameraFacing() {
        this.session.renderPipeline.sendEvent(buildCameraFacingEvent());
    }

    /**
     * No event is sent when the rotation cannot be built.
     */
    final void sendRotation() {
        RotationEvent rotationEvent = buildRotationEvent();
        if (rotationEvent != null) {
            this.session.renderPipeline.sendEvent(rotationEvent);
        }
    }
}
