// Stand-in for the maker's video effects library (com.facebook.videocodec.effects, not served by
// any registry): edits of 4x4 texture-coordinate matrices (column-major, as GL takes them),
// each about the centre of the [0, 1] texture square and applied after what the matrix already does.
package com.facebook.videocodec.effects.common;

import android.graphics.RectF;
import android.opengl.Matrix;

public final class MatrixUtils {
  private MatrixUtils() {}

  /** Turns by the given degrees (counter-clockwise in texture space). */
  public static void rotate(float[] matrix, int degrees) {
    Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f);
    Matrix.rotateM(matrix, 0, degrees, 0f, 0f, 1f);
    Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f);
  }

  public static void flipHorizontal(float[] matrix) {
    Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f);
    Matrix.scaleM(matrix, 0, -1f, 1f, 1f);
    Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f);
  }

  public static void flipVertical(float[] matrix) {
    Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f);
    Matrix.scaleM(matrix, 0, 1f, -1f, 1f);
    Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f);
  }

  /** Shows only the part of the texture inside rect, given in [0, 1] texture coordinates. */
  public static void crop(float[] matrix, RectF rect) {
    Matrix.translateM(matrix, 0, rect.left, rect.top, 0f);
    Matrix.scaleM(matrix, 0, rect.width(), rect.height(), 1f);
  }

  /** Turns bitmap row order (top row first) into GL texture order (bottom row first). */
  public static void adjust(float[] matrix) {
    flipVertical(matrix);
  }
}
