/*
 * Feeds one still Bitmap into the frame pipeline as a texture. The constructor captures the
 * bitmap's size once. Attach uploads the image as the input texture, turns output on and reports
 * the surface ready, and release frees the image. Rotation, mirroring and liveness are fixed at 0,
 * false and false, and each transform update resets the matrix, so every frame looks the same.
 */
package com.facebook.cameracore.mediapipeline.input;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;

import com.facebook.cameracore.api.Frame;
import com.facebook.cameracore.mediapipeline.processing.FrameInput;
import com.facebook.cameracore.mediapipeline.processing.InputConfig;
import com.facebook.cameracore.mediapipeline.processing.InputSource;
import com.facebook.cameracore.mediapipeline.processing.InputSourceFactory;
import com.facebook.cameracore.mediapipeline.processing.TextureConstants;
import com.facebook.gl.TextureBuilder;
import com.facebook.videocodec.effects.common.MatrixUtils;

public final class BitmapInput implements FrameInput {
    private Bitmap bitmap;
    /**
     * When set, its bitmap is uploaded in place of the plain bitmap field, and release closes it.
     */
    private com.facebook.common.references.CloseableReference<Bitmap> bitmapReference;
    private final int height;
    private int textureFormat;
    private final int width;

    public BitmapInput(Bitmap bitmap) {
        // checkNotNull throws NullPointerException with this message when the bitmap is null.
        com.google.common.base.Preconditions.checkNotNull(bitmap, "Non-null bitmap required to create BitmapInput.");
        this.bitmap = bitmap;
        // Width and height are read once here, so they still report the original size after
        // release recycles the bitmap.
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        this.textureFormat = TextureConstants.DEFAULT_FORMAT;
    }

    @Override
    public final void attach(SurfaceTexture surfaceTexture, InputConfig inputConfig) {
        // Output is enabled and the texture replaced before onSurfaceReady, so the texture is
        // already in place when readiness is signalled.
        inputConfig.setOutputEnabled(true);
        inputConfig.replaceInputTexture(new TextureBuilder()
                .setTarget(3553)
                .setBitmap(bitmapReference == null ? bitmap : bitmapReference.get())
                .setParameter(10241, 9729)
                .setParameter(10240, 9729)
                .setParameter(10242, 33071)
                .setParameter(10243, 33071)
                .build());
        inputConfig.onSurfaceReady();
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void release() {
        stop();
        if (this.bitmapReference != null) {
            this.bitmapReference.close();
        }
        if (this.bitmap != null) {
            // Recycling frees the pixel memory, so attach must not run again after release.
            this.bitmap.recycle();
        }
    }

    @Override
    public final InputSource getInputSource() {
        return InputSourceFactory.bitmapSource();
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final int getRotation() {
        return 0;
    }

    /** The whole image is shown in each output. */
    @Override
    public final int getScaleType() {
        return TextureConstants.FILL;
    }

    @Override
    public final boolean isLive() {
        return false;
    }

    /** The image is only uploaded as a texture; there is no CPU frame of it. */
    @Override
    public final Frame getFrameData() {
        return null;
    }

    @Override
    public final int getTextureFormat() {
        return this.textureFormat;
    }

    @Override
    public final boolean isMirrored() {
        return false;
    }

    @Override
    public final void updateTransformMatrix(float[] matrix) {
        // The array must hold at least 16 floats from index 0; it is reset to identity before
        // MatrixUtils.adjust is applied.
        Matrix.setIdentityM(matrix, 0);
        MatrixUtils.adjust(matrix);
    }
}
