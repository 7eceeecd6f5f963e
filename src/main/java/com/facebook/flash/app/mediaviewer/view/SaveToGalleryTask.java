/*
 * Copies the story's downloaded media file into the device gallery, then shows a toast for success
 * or failure. On success it also logs the save with the story's view count.
 * StoryItemView.saveToGallery hands the task to its background executor. The task reads mediaPath,
 * which MediaLoadCallback set.
 */
package com.facebook.flash.app.mediaviewer.view;

import android.view.View;
import android.widget.Toast;

import com.facebook.R;
import com.facebook.flash.analytics.FlashEvents;
import com.facebook.flash.app.async.ViewAsyncTask;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.common.MediaType;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;

final class SaveToGalleryTask extends ViewAsyncTask {
  final StoryItemView storyItemView;

  SaveToGalleryTask(StoryItemView storyItemView, View view) {
    super(view);
    this.storyItemView = storyItemView;
  }

  @Override
  protected final Object doInBackground() throws IOException {
    return saveMedia();
  }

  @Override
  protected final void onSuccess() {
    showSaveSuccess();
  }

  private Void saveMedia() throws IOException {
    // Media type 2 is saved as a photo; every other type is saved as a video.
    MediaStorage.saveToGallery(storyItemView.getContext(), storyItemView.mediaPath, storyItemView.message.getMediaType() == 2 ? MediaType.PHOTO : MediaType.VIDEO);
    return null;
  }

  private void showSaveSuccess() {
    // A duration of 0 is Toast.LENGTH_SHORT.
    Toast.makeText(storyItemView.getContext(), R.string.flash_save, 0).show();
    storyItemView.analytics.logEvent(FlashEvents.flashStorySavedToGallery, ImmutableMap.of("view_count", String.valueOf(storyItemView.message.getViewCount())));
  }

  @Override
  protected final void onFailure(Throwable throwable) {
    Toast.makeText(storyItemView.getContext(), R.string.flash_save_failed, 0).show();
  }
}
