package com.facebook.flash.app.view.util;

import android.content.Context;

import com.facebook.flash.app.view.video.SimpleVideoView;
import com.facebook.flash.app.view.video.VideoPlayer;
import com.facebook.flash.app.view.video.VideoPlayerListener;

/**
 * Creates the player for a video file.
 */
public final class VideoPlayerFactory {

  private VideoPlayerFactory() {
  }

  /**
   * A player for the file at the path that starts playing once ready and reports to the listener.
   */
  public static VideoPlayer create(
      final Context context,
      final String path,
      final VideoPlayerListener listener) {
    final SimpleVideoView player = new SimpleVideoView(context);
    player.setListener(listener);
    player.setVideoPath(path, true);
    return player;
  }
}
