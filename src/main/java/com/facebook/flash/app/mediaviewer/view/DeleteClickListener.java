/*
 * Handles the delete button by pausing the story and then opening a confirmation dialog whose
 * outcome DeleteStoryListener handles.
 */
package com.facebook.flash.app.mediaviewer.view;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
  final StoryItemView storyItemView;

  DeleteClickListener(StoryItemView storyItemView) {
    this.storyItemView = storyItemView;
  }

  @Override
  public void onClick(View v) {
    storyItemView.pause();
    // The dialog is stored on the view so that release() can dismiss it if the story is torn down
    // while it is open.
    storyItemView.dialog =
        new DeleteConfirmDialog(storyItemView.getContext(), new DeleteStoryListener(this));
    storyItemView.dialog.show();
  }
}
