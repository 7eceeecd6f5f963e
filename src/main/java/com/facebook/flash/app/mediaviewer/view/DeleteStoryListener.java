/*
 * Acts on the delete confirmation dialog. Confirming marks the message deleted, tells the view's
 * listener whether it was the last story, and logs the deletion with its id and view count.
 * Cancelling resumes playback.
 */
package com.facebook.flash.app.mediaviewer.view;

import com.facebook.flash.analytics.FlashEvents;
import com.google.common.collect.ImmutableMap;

final class DeleteStoryListener implements DeleteCallback {
  final DeleteClickListener deleteClickListener;

  DeleteStoryListener(DeleteClickListener deleteClickListener) {
    this.deleteClickListener = deleteClickListener;
  }

  @Override
  public final void onConfirm() {
    deleteClickListener.storyItemView.message.markDeleted();
    deleteClickListener.storyItemView.listener.onStoryDeleted(deleteClickListener.storyItemView.message, deleteClickListener.storyItemView.lastInSet);
    deleteClickListener.storyItemView.analytics.logEvent(FlashEvents.flashStoryDeleted, ImmutableMap.of("message_id", deleteClickListener.storyItemView.message.getId(), "view_count", String.valueOf(deleteClickListener.storyItemView.message.getViewCount())));
  }

  @Override
  public final void onCancel() {
    // Undoes the pause made by DeleteClickListener; onConfirm never resumes.
    deleteClickListener.storyItemView.resume();
  }
}
