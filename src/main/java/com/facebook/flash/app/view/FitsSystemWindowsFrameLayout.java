/*
 * Keeps children clear of system bars. Each time window insets arrive, fitSystemWindows first
 * takes the previously applied top and bottom insets back out of the margins of children with top
 * or bottom vertical gravity, then adds the new ones. The last insets are kept in a field so
 * repeated calls replace rather than accumulate. An optional ScrollBoundary can take over the
 * scroll queries.
 */
package com.facebook.flash.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that applies any system window insets as margins.
 *
 * <p>Note: any children with gravity set to top or bottom will have the windows insets added or
 * removed as margins to avoid overlapping with system UI.
 */
public class FitsSystemWindowsFrameLayout extends FrameLayout {

  /**
   * Insets last added to child margins; starts empty, so the first removal subtracts zero.
   */
  private final Rect insets = new Rect();

  private ScrollBoundary scrollController;

  public FitsSystemWindowsFrameLayout(Context context) {
    super(context);
  }

  public FitsSystemWindowsFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected boolean fitSystemWindows(Rect rect) {
    // Order matters: removing with the old rect before overwriting it restores the original
    // margins. Example: a TOP child with margin 10 has 34 after a 24 px top inset; a later 48 px
    // inset takes it back to 10 and then to 58, not 82.
    removeInsets(insets);
    insets.set(rect);
    applyInsets(rect);
    return super.fitSystemWindows(rect);
  }

  private void applyInsets(Rect rect) {
    adjustChildMargins(rect, 1);
  }

  private void removeInsets(Rect rect) {
    adjustChildMargins(rect, -1);
  }

  /**
   * scale is 1 to add and -1 to subtract; only the top inset touches TOP children and only the
   * bottom inset touches BOTTOM children, and any other vertical gravity is left untouched.
   */
  private void adjustChildMargins(Rect rect, int scale) {
    final int topInset = scale * rect.top;
    final int bottomInset = scale * rect.bottom;
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
      int verticalGravity = layoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK;
      if (verticalGravity == Gravity.TOP) {
        layoutParams.topMargin += topInset;
      } else if (verticalGravity == Gravity.BOTTOM) {
        layoutParams.bottomMargin += bottomInset;
      }
    }
  }

  public void setScrollController(ScrollBoundary boundary) {
    scrollController = boundary;
  }

  /**
   * With a controller set, the direction argument is ignored and the result is the controller's
   * canScrollBackward.
   */
  @Override
  public boolean canScrollHorizontally(int direction) {
    if (scrollController != null) {
      return scrollController.canScrollBackward();
    }
    return super.canScrollHorizontally(direction);
  }

  /**
   * With a controller set, the direction argument is ignored and the result is the controller's
   * canScrollForward.
   */
  @Override
  public boolean canScrollVertically(int direction) {
    if (scrollController != null) {
      return scrollController.canScrollForward();
    }
    return super.canScrollVertically(direction);
  }
}
