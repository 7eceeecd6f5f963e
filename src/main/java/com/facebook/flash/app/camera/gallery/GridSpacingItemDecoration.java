/*
 * Adds equal gaps in a three-column grid. Every item gets right and bottom spacing, the first row
 * also gets top spacing, and the first column also gets left spacing.
 */
package com.facebook.flash.app.camera.gallery;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

  private int spacing;

  public GridSpacingItemDecoration(final int itemSpacing) {
    spacing = itemSpacing;
  }

  @Override
  public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
    final int position = parent.getChildAdapterPosition(view);
    // Example: position 4 is column 1 of the second row, so it gets only right and bottom spacing.
    final int column = position % 3;

    if (position < 3) {
      outRect.top = spacing;
    }

    if (column == 0) {
      outRect.left = spacing;
    }

    outRect.right = spacing;
    outRect.bottom = spacing;
  }
}
