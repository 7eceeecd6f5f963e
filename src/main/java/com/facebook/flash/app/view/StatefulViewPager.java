package com.facebook.flash.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that follows its enabled state: while disabled it ignores swipes, so the user cannot
 * change the page, and pages are changed in code with {@link #jumpToItem}.
 */
public class StatefulViewPager extends ViewPager {

  public StatefulViewPager(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public void addPageListener(final OnPageChangeListener listener) {
    addOnPageChangeListener(listener);
  }

  /** Moves to the item, scrolling to it when smooth is set. */
  public void jumpToItem(final int item, final boolean smooth) {
    setCurrentItem(item, smooth);
  }

  /** Drops the page listeners. */
  public void release() {
    clearOnPageChangeListeners();
  }

  @Override
  public boolean onInterceptTouchEvent(final MotionEvent event) {
    return isEnabled() && super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    return isEnabled() && super.onTouchEvent(event);
  }
}
