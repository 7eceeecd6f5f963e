package com.facebook.flash.app.stories;

import com.facebook.flash.app.data.model.Message2;

/**
 * Passed to ChapterItemView as its chapter click listener and receives a Message2.
 */
public interface StoryClickListener {
  public void onStoryClick(Message2 message);
}
