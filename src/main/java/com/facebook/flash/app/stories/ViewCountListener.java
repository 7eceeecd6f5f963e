package com.facebook.flash.app.stories;

import com.facebook.flash.app.data.model.Message2;

/**
 * Receives a tap on the view count of a single story chapter.
 */
public interface ViewCountListener {
  void onViewCountClick(Message2 story);
}
