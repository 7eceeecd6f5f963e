package com.facebook.flash.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages around a centre page: each child fills the pager and its layout_gravity (top, bottom,
 * left, right, or center for the centre page) says on which side of the centre it sits; a child
 * inflated without layout_gravity gets top (see {@link PagerLayoutParams}). One side shows
 * at a time, chosen with {@link #showPage(int)}; the other pages are moved off screen. Floating
 * children ({@link PagerLayoutParams#floating}) stay in place over every page.
 */
public class FourWayPager extends ViewGroup {
  /** The attributes read into {@link PagerLayoutParams}: layout_gravity only. */
  static final int[] LAYOUT_ATTRS = {android.R.attr.layout_gravity};

  private int currentGravity = Gravity.CENTER;

  public FourWayPager(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Shows the page on the given side of the centre; Gravity.CENTER shows the centre.
   */
  public void showPage(final int gravity) {
    currentGravity = gravity;
    positionPages();
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    final int width = MeasureSpec.getSize(widthMeasureSpec);
    final int height = MeasureSpec.getSize(heightMeasureSpec);
    final int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    final int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).measure(childWidthSpec, childHeightSpec);
    }
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onLayout(
      final boolean changed, final int l, final int t, final int r, final int b) {
    for (int i = 0; i < getChildCount(); i++) {
      final View child = getChildAt(i);
      child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
    }
    positionPages();
  }

  private void positionPages() {
    final int width = getWidth();
    final int height = getHeight();
    for (int i = 0; i < getChildCount(); i++) {
      final View child = getChildAt(i);
      final PagerLayoutParams params = (PagerLayoutParams) child.getLayoutParams();
      if (params.floating) {
        continue;
      }
      final int gravity = params.gravity;
      float x = offsetX(gravity, width) - offsetX(currentGravity, width);
      float y = offsetY(gravity, height) - offsetY(currentGravity, height);
      child.setTranslationX(x);
      child.setTranslationY(y);
    }
  }

  private static int offsetX(final int gravity, final int width) {
    final int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
    return horizontal == Gravity.LEFT ? -width : horizontal == Gravity.RIGHT ? width : 0;
  }

  private static int offsetY(final int gravity, final int height) {
    final int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
    return vertical == Gravity.TOP ? -height : vertical == Gravity.BOTTOM ? height : 0;
  }

  @Override
  protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
    return p instanceof PagerLayoutParams;
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new PagerLayoutParams();
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(final AttributeSet attrs) {
    return new PagerLayoutParams(getContext(), attrs, false);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
    return new PagerLayoutParams();
  }
}
