// Stand-in for the maker's image pipeline and drawee views (Fresco): how a child is fitted into its parent's
// bounds.
package com.facebook.drawee.drawable;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class ScalingUtils {

  private ScalingUtils() {}

  public interface ScaleType {
    /** Fills outTransform with the scale and translation that fit the child into parentBounds. */
    Matrix getTransform(Matrix outTransform, Rect parentBounds, int childWidth, int childHeight,
        float focusX, float focusY);
  }
}
