/*
 * Saves the video file at the given path to the gallery as VIDEO media, and reports the video type
 * so SaveMediaTask can log it on completion.
 */
package com.facebook.flash.app.postcapture;

import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.common.MediaType;

import java.io.IOException;

final class SaveMediaVideoTask extends SaveMediaTask {
  /**
   * Path of the video file to save, fixed at construction.
   */
  private String videoPath;

  public SaveMediaVideoTask(PostCaptureFragment fragment, String path) {
    super(fragment);
    videoPath = path;
  }

  @Override
  protected final Void doInBackground() throws IOException {
    return saveMedia();
  }

  private Void saveMedia() throws IOException {
    MediaStorage.saveToGallery(
      fragment.getContext(),
      videoPath,
      MediaType.VIDEO);
    return null;
  }

  @Override
  protected final String notifyCancelled() {
    return MediaType.VIDEO.loggingName;
  }

}
