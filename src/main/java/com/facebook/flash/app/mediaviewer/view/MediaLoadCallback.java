/*
 * Receives the downloaded media path, stores it on the story view, hands it to the photo or video
 * setter by media type, and then marks the media ready. Download failures and exceptions thrown
 * while handling the result both end in handleError.
 */
package com.facebook.flash.app.mediaviewer.view;

import com.facebook.flash.common.ApiCallback;

final class MediaLoadCallback extends ApiCallback {
  final StoryItemView storyItemView;

  MediaLoadCallback(StoryItemView storyItemView2) {
    this.storyItemView = storyItemView2;
  }

  @Override
  public final void onSuccess(Object obj) {
    handleResult((String) obj);
  }

  private void handleResult(String result) {
    try {
      String str = StoryItemView.TAG;
      // Stored first so that SaveToGalleryTask can later read the path.
      storyItemView.mediaPath = result;
      byte f = storyItemView.message.getMediaType();
      if (f == 2) {
        storyItemView.setPhotoPath(result);
      } else if (f == 3) {
        storyItemView.setVideoPath(result);
      }
      storyItemView.onMediaReady();
    } catch (Throwable th) {
      storyItemView.handleError(th);
    }
  }

  @Override
  protected final void onFailure(Throwable th) {
    storyItemView.handleError(th);
  }
}
