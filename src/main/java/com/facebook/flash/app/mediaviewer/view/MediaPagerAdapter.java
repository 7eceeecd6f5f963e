package com.facebook.flash.app.mediaviewer.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.flash.app.data.model.ThreadMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * One {@link StoryItemView} page per media item. The page in front plays once the adapter is
 * started; a page that leaves the front is released, and one that comes back starts over.
 */
public final class MediaPagerAdapter extends PagerAdapter {
  private final Context context;
  private final List<ThreadMessage> media;
  private final StoryItemListener listener;
  private StoryItemView currentView;
  private boolean started;

  public MediaPagerAdapter(Context context, List<ThreadMessage> media, StoryItemListener listener) {
    this.context = context;
    this.media = new ArrayList<ThreadMessage>(media);
    this.listener = listener;
  }

  /**
   * Lets the page in front play, now or as soon as it exists.
   */
  public final void start() {
    started = true;
    if (currentView != null) {
      currentView.resume();
    }
  }

  /**
   * The page in front, or null before the pager has made one.
   */
  public final StoryItemView getCurrentView() {
    return currentView;
  }

  /**
   * Appends a batch after the current items.
   */
  public final void addMedia(List<ThreadMessage> more) {
    media.addAll(more);
    notifyDataSetChanged();
  }

  /**
   * Shows the current items again.
   */
  public final void refresh() {
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return media.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Each page gets the whole list, for its segment count and whether it is the last one.
    StoryItemView view = new StoryItemView(context, listener, media, position);
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    StoryItemView view = (StoryItemView) object;
    view.release();
    if (view == currentView) {
      currentView = null;
    }
    container.removeView(view);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    StoryItemView view = (StoryItemView) object;
    if (view != currentView) {
      if (currentView != null) {
        currentView.release();
      }
      currentView = view;
      if (started) {
        view.restart();
        view.resume();
      }
    }
  }
}
