// Stand-in for the maker's image pipeline and drawee views (Fresco): draws its child through a matrix.
package com.facebook.drawee.drawable;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

public class MatrixDrawable extends ForwardingDrawable {

  private final Matrix matrix;

  public MatrixDrawable(Drawable drawable, Matrix matrix) {
    super(drawable);
    this.matrix = matrix;
  }

  @Override
  public void draw(Canvas canvas) {
    int save = canvas.save();
    canvas.concat(matrix);
    super.draw(canvas);
    canvas.restoreToCount(save);
  }
}
