package com.facebook.flash.app.stories;

import com.facebook.flash.app.data.model.ThreadMessage;

/**
 * Passed to ChapterItemView as its chapter click listener and receives a ThreadMessage.
 */
public interface StoryClickListener {
  public void onStoryClick(ThreadMessage message);
}
