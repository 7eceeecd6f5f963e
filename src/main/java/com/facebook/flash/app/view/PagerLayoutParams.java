package com.facebook.flash.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout parameters for {@link FourWayPager} children.
 */
public final class PagerLayoutParams extends ViewGroup.LayoutParams {
  public int gravity;
  public boolean floating;

  /**
   * Fills the parent in both dimensions; gravity stays 0 and floating stays false.
   */
  public PagerLayoutParams() {
    super(FILL_PARENT, FILL_PARENT);
  }

  /**
   * Creates a new set of layout parameters. The values are extracted from
   * the supplied attributes set and context.
   *
   * @param c the application environment
   * @param attrs the set of attributes from which to extract the layout
   *              parameters values
   * @param floating whether this view should be floating on top
   */
  public PagerLayoutParams(
      final Context c,
      final AttributeSet attrs,
      final boolean floating) {
    super(c, attrs);
    // Gravity is read from index 0 of FourWayPager.LAYOUT_ATTRS. The TypedArray is recycled
    // afterwards and must not be read after that.
    final TypedArray a = c.obtainStyledAttributes(attrs, FourWayPager.LAYOUT_ATTRS);
    // defaults to Gravity.TOP
    gravity = a.getInteger(0, 48);
    this.floating = floating;
    a.recycle();
  }
}
