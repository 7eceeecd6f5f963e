/*
 * Defers showing a cached video stream; in debug mode StoryItemView posts it through the
 * dispatcher. The stream must be a FileInputStream.
 */
package com.facebook.flash.app.mediaviewer.view;

import java.io.InputStream;

final class VideoStreamRunnable implements Runnable {

  final InputStream stream;
  final StoryItemView storyItemView;

  VideoStreamRunnable(
      final StoryItemView storyItemView,
      final InputStream stream
  ) {
    this.storyItemView = storyItemView;
    this.stream = stream;
  }

  @Override
  public void run() {
    storyItemView.showVideoStream(stream);
  }
}
