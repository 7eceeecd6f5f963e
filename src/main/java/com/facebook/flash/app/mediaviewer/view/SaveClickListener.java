/*
 * Forwards save-button clicks to saveToGallery; the listener is attached only after a chat story's
 * media is ready.
 */
package com.facebook.flash.app.mediaviewer.view;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
  final StoryItemView storyItemView;

  SaveClickListener(StoryItemView storyItemView) {
    this.storyItemView = storyItemView;
  }

  @Override
  public void onClick(View v) {
    storyItemView.saveToGallery();
  }
}
