// Stand-in for the maker's image pipeline and drawee views (Fresco): the rounding state the rounded drawables
// share, and the path it gives for given bounds.
package com.facebook.drawee.drawable;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Arrays;

final class RoundedShape {

  boolean circle;
  final float[] radii = new float[8];
  int borderColor;
  float borderWidth;
  float padding;

  void setRadii(float[] values) {
    if (values == null) {
      Arrays.fill(radii, 0);
    } else {
      System.arraycopy(values, 0, radii, 0, Math.min(8, values.length));
    }
  }

  boolean isRounded() {
    if (circle || borderWidth > 0) {
      return true;
    }
    for (float r : radii) {
      if (r > 0) {
        return true;
      }
    }
    return false;
  }

  Path path(Rect bounds, float inset) {
    RectF rect = new RectF(bounds);
    rect.inset(padding + inset, padding + inset);
    Path path = new Path();
    if (circle) {
      path.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f,
          Path.Direction.CW);
    } else {
      path.addRoundRect(rect, radii, Path.Direction.CW);
    }
    return path;
  }
}
