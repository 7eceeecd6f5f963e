/*
 * Forwards view-count taps with the story's message to the listener; the listener is attached only
 * for the user's own channel 1 stories.
 */
package com.facebook.flash.app.mediaviewer.view;

import android.view.View;

final class ViewCountClickListener implements View.OnClickListener {

  final StoryItemView storyItemView;

  ViewCountClickListener(StoryItemView storyItemView) {
    this.storyItemView = storyItemView;
  }

  @Override
  public void onClick(View v) {
    storyItemView.listener.onViewCountClicked(storyItemView.message);
  }
}
