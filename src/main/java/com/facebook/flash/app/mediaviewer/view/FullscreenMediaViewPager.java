package com.facebook.flash.app.mediaviewer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The pager of the fullscreen viewer. It starts its {@link MediaPagerAdapter} when it is first
 * laid out, moves on when told to advance (and reports the end of its items), and turns a tap
 * into a playback change: a tap on the right goes forward, one on the left goes back.
 */
public class FullscreenMediaViewPager extends ViewPager {
  private StoryItemListener listener;
  private final GestureDetector tapDetector;
  private boolean started;

  public FullscreenMediaViewPager(Context context) {
    this(context, null);
  }

  public FullscreenMediaViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        if (listener != null) {
          listener.onPlaybackChanged(e.getX() >= getWidth() / 3f);
        }
        return true;
      }
    });
  }

  public void setListener(StoryItemListener listener) {
    this.listener = listener;
  }

  /**
   * Goes to the next page, or, with forward false, to the previous one. Past the last page the
   * listener finishes; before the first, the first page starts over.
   */
  public void advance(boolean forward) {
    int count = getAdapter() == null ? 0 : getAdapter().getCount();
    int next = getCurrentItem() + (forward ? 1 : -1);
    if (next >= count) {
      if (listener != null) {
        listener.onFinished();
      }
    } else if (next < 0) {
      MediaPagerAdapter adapter = (MediaPagerAdapter) getAdapter();
      if (adapter != null && adapter.getCurrentView() != null) {
        adapter.getCurrentView().restart();
      }
    } else {
      setCurrentItem(next, true);
    }
  }

  /**
   * Media was appended at the end: the screen shows it, and the pager moves on to it.
   */
  public void notifyMediaAdded(OverlayListener overlayListener) {
    overlayListener.onMediaAppended();
    setCurrentItem(getCurrentItem() + 1, true);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Only the first layout starts playback; later pauses belong to the screen.
    if (!started && getAdapter() instanceof MediaPagerAdapter) {
      started = true;
      ((MediaPagerAdapter) getAdapter()).start();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Only touches that no button of the page took come here.
    tapDetector.onTouchEvent(ev);
    return super.onTouchEvent(ev);
  }
}
