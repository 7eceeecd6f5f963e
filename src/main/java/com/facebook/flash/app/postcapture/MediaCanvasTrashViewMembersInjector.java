/*
 * Members injector that gives an existing MediaCanvasTrashView its analytics logger, using the
 * session logger resolved through PostCaptureModule.
 */
package com.facebook.flash.app.postcapture;

import com.facebook.inject.Injector;

public final class MediaCanvasTrashViewMembersInjector  extends Injector {
  @Override
  public final void inject(Object object) {
    injectView((MediaCanvasTrashView)object);
  }

  private void injectView(MediaCanvasTrashView view) {
    MediaCanvasTrashView.setAnalyticsLogger(view, PostCaptureModule.getSessionLogger(this));
  }

  /**
   * Equality is by type alone, so any two instances compare equal.
   */
  @Override
  public final boolean equals(Object obj) {
    return obj instanceof MediaCanvasTrashViewMembersInjector;
  }
}
