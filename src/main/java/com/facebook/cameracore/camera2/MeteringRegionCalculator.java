package com.facebook.cameracore.camera2;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Build;

import com.facebook.cameracore.api.CameraFacing;

/**
 * Turns a tap on the preview, in view coordinates normalized to [0, 1], into a metering region on
 * the active sensor array.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class MeteringRegionCalculator {
  /** The region is this share of the shorter side of the sensor array. */
  private static final float REGION_FRACTION = 0.1f;

  private MeteringRegionCalculator() {}

  /**
   * The view point is turned back by the image orientation (mirrored for the front camera) into
   * sensor coordinates; the region around it is kept inside the array.
   */
  static MeteringRectangle[] computeMeteringRegions(
      int orientation, CameraCharacteristics characteristics, CameraFacing facing, float x, float y) {
    Rect array = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    if (array == null) {
      throw new IllegalStateException("Camera reports no active array size");
    }
    float[] point = new float[] {x, y};
    Matrix matrix = new Matrix();
    if (facing == CameraFacing.FRONT) {
      matrix.postScale(-1f, 1f, 0.5f, 0.5f);
    }
    matrix.postRotate(-orientation, 0.5f, 0.5f);
    matrix.mapPoints(point);
    float sensorX = clamp(point[0]) * array.width();
    float sensorY = clamp(point[1]) * array.height();

    int half = (int) (Math.min(array.width(), array.height()) * REGION_FRACTION / 2);
    RectF region = new RectF(sensorX - half, sensorY - half, sensorX + half, sensorY + half);
    region.offset(
        Math.max(0, -region.left) - Math.max(0, region.right - array.width()),
        Math.max(0, -region.top) - Math.max(0, region.bottom - array.height()));
    Rect rect = new Rect(
        array.left + Math.round(region.left),
        array.top + Math.round(region.top),
        array.left + Math.round(region.right),
        array.top + Math.round(region.bottom));
    return new MeteringRectangle[] {
        new MeteringRectangle(rect, MeteringRectangle.METERING_WEIGHT_MAX)
    };
  }

  private static float clamp(float value) {
    return Math.max(0f, Math.min(1f, value));
  }
}
