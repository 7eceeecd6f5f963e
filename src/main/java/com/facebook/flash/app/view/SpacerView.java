/*
 * Blank view that measures to a fixed width and zero height whatever the parent's specs are;
 * PhotoPagerAdapter places one at each end of its list.
 */
package com.facebook.flash.app.view;

import android.content.Context;
import android.view.View;

final class SpacerView extends View {
  final PhotoPagerAdapter adapter;
  private int width;

  public SpacerView(
      final PhotoPagerAdapter adapter,
      final Context context,
      final int width) {
    super(context);
    this.adapter = adapter;
    this.width = width;
  }

  @Override
  protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    setMeasuredDimension(width, 0);
  }
}
