/*
 * Lists ThreadMessage chapters, one ChapterItemView per row, held in a SortedList that uses a
 * generic ItemDiffCallback. The constructor loads the first stories through setStories. bindView
 * gives each view its message, the chapter click listener, the view-count listener and a tag that
 * holds the message. The section header description passed to the base is null.
 */
package com.facebook.flash.app.stories;

import android.content.Context;
import android.view.View;

import com.facebook.flash.app.data.model.ThreadMessage;
import com.facebook.flash.app.stories.view.ChapterItemView;
import com.facebook.flash.app.view.list.BaseListAdapter;
import com.facebook.flash.app.view.list.ItemDiffCallback;
import com.facebook.flash.app.view.list.ListConfig;
import com.facebook.flash.app.view.list.ViewHolder;

import java.util.List;

/**
 * Adapter for chapter rows, where each ThreadMessage item is bound to a ChapterItemView.
 */
public final class StoryListAdapter extends BaseListAdapter<ThreadMessage> {
  private final StoryClickListener chapterClickListener;
  private final ViewCountListener viewCountListener;

  public StoryListAdapter(
      List<ThreadMessage> stories,
      ListConfig listConfig,
      StoryClickListener chapterClickListener,
      ViewCountListener viewCountListener) {
    super(
        new android.support.v7.util.SortedList<ThreadMessage>(ThreadMessage.class, new ItemDiffCallback<ThreadMessage>()),
        listConfig,
        null);
    this.chapterClickListener = chapterClickListener;
    this.viewCountListener = viewCountListener;
    this.setStories(stories);
  }

  /**
   * The base list is emptied and then refilled, so an empty input leaves no rows. Rows follow the
   * ItemDiffCallback ordering, not the order of the input list.
   */
  public final void setStories(List<ThreadMessage> items) {
    // Clear the current items, then add the new ones.
    this.items.clear();
    this.items.addAll(items);
  }

  @Override
  public final View createView(Context context) {
    return new ChapterItemView(context);
  }

  @Override
  public final void bindView(ViewHolder vh, int position) {
    // position indexes the SortedList directly, so it must be below the list's current size.
    ThreadMessage story = this.items.get(position);
    ChapterItemView itemView = (ChapterItemView) vh.itemView;
    itemView.setMessage(story);
    itemView.setOnChapterClickListener(chapterClickListener);
    itemView.setTag(story);
    itemView.setViewCountButtonOnClickListener(viewCountListener);
  }

  @Override
  public final int getViewType() {
    return 5;
  }
}
