/*
 * Static helpers that fit a source image into an output with a different aspect ratio.
 * computeCropMatrix trims the wider side of the source in normalized texture coordinates and
 * applies that to a matrix. computeFillMatrix shrinks the drawing quad in clip space so the whole
 * source shows with margins.
 */
package com.facebook.cameracore.mediapipeline.processing;

import android.graphics.RectF;

import com.facebook.videocodec.effects.common.MatrixUtils;
import com.google.common.base.Preconditions;

public final class TextureMatrices {
    public static void computeCropMatrix(int sourceWidth, int sourceHeight, int outputWidth, int outputHeight, float[] outMatrix) {
        float cropX = 0.0f;
        Preconditions.checkArgument(sourceWidth != 0 && sourceHeight != 0 && outputWidth != 0 && outputHeight != 0, "Invalid input parameters to calculate crop matrix");

        float targetAspect = (float) outputWidth / outputHeight;
        float aspectRatio = (float) sourceWidth / sourceHeight;

        float cropY;
        // Example: a 1920x1080 source (1.778) into a 1080x1080 output (1.0) takes this branch.
        // cropX = (1.778 - 1) / 2 / 1.778 ≈ 0.219, giving the rect 0.219..0.781 by 0..1. Equal
        // aspects give no crop.
        if (targetAspect < aspectRatio) {
            float srcMax = aspectRatio * 1.0f;
            cropX = (srcMax - targetAspect * 1.0f) / 2.0f / srcMax;
            cropY = 0.0f;
        } else {
            float srcMax = 1.0f / aspectRatio;
            cropY = (srcMax - 1.0f / targetAspect) / 2.0f / srcMax;
        }

        MatrixUtils.crop(outMatrix, new RectF(cropX, cropY, 1.0f - cropX, 1.0f - cropY));
    }

    public static void computeFillMatrix(int sourceWidth, int sourceHeight, int outputWidth, int outputHeight, float[] points) {
        float sourceAspect = (float) sourceWidth / sourceHeight;
        float outputAspect = (float) outputWidth / outputHeight;

        // Equal aspects leave points untouched.
        if (sourceAspect != outputAspect) {
            float x1, y1, x2, y2;
            x1 = y1 = -1.0f;
            x2 = y2 = 1.0f;

            if (sourceAspect > outputAspect) {
                //shrink the quad vertically
                float marginFactor = (outputHeight - (outputAspect * outputHeight / sourceAspect)) / outputHeight;
                y1 += marginFactor;
                y2 -= marginFactor;
            } else {
                //shrink the quad horizontally
                float marginFactor = (outputWidth - (sourceAspect * outputWidth / outputAspect)) / outputWidth;
                x1 += marginFactor;
                x2 -= marginFactor;
            }

            points[0] = x1;
            points[1] = y1;
            points[2] = x2;
            points[3] = y1;
            points[4] = x1;
            points[5] = y2;
            points[6] = x2;
            points[7] = y2;
        }
    }
}
