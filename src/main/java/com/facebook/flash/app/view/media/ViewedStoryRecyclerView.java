package com.facebook.flash.app.view.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.facebook.flash.app.view.list.CustomLinearLayoutManager;

/**
 * The vertical list of the people who viewed a story.
 */
public class ViewedStoryRecyclerView extends RecyclerView {

  public ViewedStoryRecyclerView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setLayoutManager(new CustomLinearLayoutManager(context));
  }
}
