/*
 * Converts a tap position given as fractions of the view into a point in the camera's ±1000
 * focus-area space, rotating by the negative display orientation and mirroring x for the front
 * camera.
 */
package com.facebook.cameracore.camera;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;

import com.facebook.cameracore.api.CameraFacing;
import com.facebook.optic.OpticCamera;

public final class FocusPointMapper {
  // Maps a normalized [0, 1] view point to the camera's [-1000, 1000] area coordinates.
  public static Point mapToFocusPoint(CameraFacing facing, float x, float y) {
    Matrix matrix = new Matrix();
    matrix.setRectToRect(
        new RectF(0.0F, 0.0F, 1.0F, 1.0F),
        new RectF(-1000.0F, -1000.0F, 1000.0F, 1000.0F),
        Matrix.ScaleToFit.FILL);
    matrix.postRotate(-OpticCamera.getInstance().getDisplayOrientation());
    matrix.postScale(facing == CameraFacing.FRONT ? -1.0F : 1.0F, 1.0F);
    float[] points = new float[]{x, y};
    matrix.mapPoints(points);
    return new Point(clampToRange(points[0]), clampToRange(points[1]));
  }

  private static int clampToRange(float value) {
    // The cast truncates toward zero before clamping, so 999.7 becomes 999 and any rotated value
    // past ±1000 is pinned to the edge.
    return Math.max(-1000, Math.min(1000, (int) value));
  }
}
