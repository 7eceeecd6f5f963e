/*
 * Defers showing a cached bitmap on a story view; in debug mode StoryItemView posts it through its
 * dispatcher instead of calling showBitmap directly.
 */
package com.facebook.flash.app.mediaviewer.view;

import android.graphics.Bitmap;

final class BitmapRunnable implements Runnable {

  final Bitmap bitmap;
  final StoryItemView storyItemView;

  BitmapRunnable(
      final StoryItemView storyItemView,
      final Bitmap bitmap
  ) {
    this.storyItemView = storyItemView;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    storyItemView.showBitmap(bitmap);
  }
}
