/*
 * Saves the captured photo from CapturedMedia to the gallery in doInBackground. It reports the
 * photo type so SaveMediaTask can log it on completion.
 */
package com.facebook.flash.app.postcapture;

import com.facebook.flash.common.CapturedMedia;
import com.facebook.flash.common.MediaStorage;
import com.facebook.flash.common.MediaType;

import java.io.IOException;

final class SaveMediaPhotoTask extends SaveMediaTask {
  SaveMediaPhotoTask(PostCaptureFragment fragment) {
    super(fragment);
  }

  /**
   * The marker is unused; this delegates to the one-argument constructor.
   */
  SaveMediaPhotoTask(PostCaptureFragment fragment, byte marker) {
    this(fragment);
  }

  @Override
  protected final Void doInBackground() throws IOException {
    return saveMedia();
  }

  private Void saveMedia() throws IOException {
    MediaStorage.saveBitmapToGallery(fragment.getContext(), CapturedMedia.getPhoto());
    // Returns null because the task's result type is Void.
    return null;
  }

  @Override
  protected final String notifyCancelled() {
    // Supplies the media_type value that SaveMediaTask logs on both success and failure.
    return MediaType.PHOTO.loggingName;
  }

}
