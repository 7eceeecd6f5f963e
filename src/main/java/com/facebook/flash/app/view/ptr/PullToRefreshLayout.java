package com.facebook.flash.app.view.ptr;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A pull-to-refresh container that also reports when refreshing starts and stops, so a toolbar
 * can follow it.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

  /**
   * Told when the layout starts or stops refreshing.
   */
  public interface OnStateChangedListener {
    void onStateChanged(boolean refreshing);
  }

  private SwipeRefreshLayout.OnRefreshListener refreshListener;
  private OnStateChangedListener stateListener;
  private boolean refreshing;

  public PullToRefreshLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A pull starts refreshing without going through setRefreshing.
        updateState(true);
        if (refreshListener != null) {
          refreshListener.onRefresh();
        }
      }
    });
  }

  @Override
  public void setOnRefreshListener(final SwipeRefreshLayout.OnRefreshListener listener) {
    refreshListener = listener;
  }

  public void setOnStateChangedListener(final OnStateChangedListener listener) {
    stateListener = listener;
  }

  @Override
  public void setRefreshing(final boolean refreshing) {
    super.setRefreshing(refreshing);
    updateState(refreshing);
  }

  private void updateState(final boolean newRefreshing) {
    if (refreshing != newRefreshing) {
      refreshing = newRefreshing;
      if (stateListener != null) {
        stateListener.onStateChanged(newRefreshing);
      }
    }
  }
}
