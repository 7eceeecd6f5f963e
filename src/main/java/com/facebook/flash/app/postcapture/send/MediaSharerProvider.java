/*
 * Provider that builds a new MediaSharer on each get call from the background executor, then fills
 * in its context helper and app config through injectFields.
 */
package com.facebook.flash.app.postcapture.send;

import com.facebook.flash.app.postcapture.PostCaptureModule;
import com.facebook.inject.Provider;

public final class MediaSharerProvider extends Provider {
  @Override
  public final Object get() {
    return createMediaSharer();
  }

  private MediaSharer createMediaSharer() {
    MediaSharer mediaSharer = new MediaSharer(PostCaptureModule.getBackgroundListeningExecutor(this));
    MediaSharer.injectFields(mediaSharer, PostCaptureModule.getSecureContextHelper(this), PostCaptureModule.getAppConfig(this));
    return mediaSharer;
  }
}
