/*
 * Callbacks for a timed animation: fractional progress updates, then completion.
 */
package com.facebook.flash.app.view.media;

public interface AnimationListener {

  void onProgress(final float progress);

  void onFinished();
}
