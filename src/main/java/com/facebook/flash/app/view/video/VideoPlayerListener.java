package com.facebook.flash.app.view.video;

/**
 * Interface for a {@link VideoPlayer} to notify other objects of events.
 *
 */
public interface VideoPlayerListener {
  /**
   * Called by an active video player implementation when it is ready for playback.
   */
  public void onReady();

  /**
   * Called by an active video player implementation when it encounters an error.
   */
  public void onError();
}
