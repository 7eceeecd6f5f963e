package com.facebook.flash.app.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

public final class TransformUtils {
  /**
   * Shared scratch objects: use these methods from one thread only, and copy mapToLocal's result
   * before calling it again, because the next call overwrites it.
   */
  private static final Matrix matrix = new Matrix();
  private static final float[] pointBuffer = new float[2];
  private static final PointF pointResult = new PointF();

  /**
   * Calculates the transformed bounds of a view.
   *
   * @param view The view whose transformed bounds are to be returned.
   * @param output The bounds This is both the input and output value.
   */
  public static void getTransformedBounds(final View view, final RectF output) {
    final Matrix matrix = view.getMatrix();
    // get the untranslated bounds
    output.set(0, 0, view.getWidth(), view.getHeight());
    // The matrix works about the view's own origin, so the rectangle stays in local coordinates
    // until it is offset by left and top.
    matrix.mapRect(output);
    // Translation does not affect height or width.
    output.offset(view.getLeft(), view.getTop());
    // add inset for scaling
    final float boundInset = Math.max(0, view.getScaleX() - 1f) * 0.2f
        * Math.min(view.getWidth(), view.getHeight());

    // Shrinks the box only when scaled above 1. For example, scaleX 2 on a 100x200 view insets
    // each side by 1 * 0.2 * 100 = 20.
    output.inset(boundInset, boundInset);
  }

  /**
   * Maps a touch point in parents coordinate system to a view's coordinate.
   *
   */
  public static final PointF mapToLocal(final View view, final float parentX, final float parentY) {
    // The inverse undoes the view's transform about its own origin, so the point is first made
    // relative to left and top, then shifted back.
    view.getMatrix().invert(matrix);

    pointBuffer[0] = parentX - view.getLeft();
    pointBuffer[1] = parentY - view.getTop();

    matrix.mapPoints(pointBuffer);

    pointResult.set(
        pointBuffer[0] + view.getLeft(),
        pointBuffer[1] + view.getTop());

    return pointResult;
  }

  /**
   * All edges are inclusive, unlike RectF.contains, which excludes right and bottom.
   */
  public static boolean contains(final RectF rect, final float x, final float y) {
    return x >= rect.left
        && y >= rect.top
        && x <= rect.right
        && y <= rect.bottom;
  }

  /**
   * Uses layout bounds only; translation, scale and rotation are ignored.
   */
  public static boolean viewContains(final View view, final float x, final float y) {
    return x >= view.getLeft()
        && x <= view.getLeft() + view.getWidth()
        && y >= view.getTop()
        && y <= view.getTop() + view.getHeight();
  }

  /**
   * Tests against the largest circle centred in rect; for example, a 100x60 rect uses radius 30.
   */
  public static boolean circleContains(final RectF rect, final float x, final float y) {
    float radius = Math.min(rect.width(), rect.height()) / 2;
    return isInCircle(rect.centerX(), rect.centerY(), radius, x, y);
  }

  private static boolean isInCircle(
      final float circleX,
      final float circleY,
      final float radius,
      final float x,
      final float y) {
    float dX = circleX - x;
    float dY = circleY - y;
    return dX * dX + dY * dY <= radius * radius;
  }

  /**
   * Angle in degrees, from -180 to 180, of the vector from p2 to p1. For example, p1 directly to
   * the right of p2 gives 0.
   */
  public static float angleBetween(final PointF p1, final PointF p2) {
    final float dX = p1.x - p2.x;
    final float dY = p1.y - p2.y;
    return (float) ((float) Math.atan2(dY, dX) * 180 / Math.PI);
  }

  /**
   * For example, 0.3 becomes 0.6 and 7 becomes 5.
   */
  public static float clampScale(final float scale) {
    // min 60% max 500%
    return Math.min(Math.max(0.6f, scale), 5.0f);
  }
}
