/*
 * Playback contract: callers set a listener and a video source, then control play, pause, stop,
 * rewind and volume. getView supplies the View to place in a layout, and getDuration reports
 * length.
 */
package com.facebook.flash.app.view.video;

import android.view.View;

import java.io.FileInputStream;

public interface VideoPlayer {

  public void setListener(final VideoPlayerListener listener);

  public View getView();

  public void setVideoPath(final String path, final boolean autoPlay);

  public void setVideo(final FileInputStream inputFileStream);

  public void play();

  public void pause();

  public void stop();

  public void rewind();

  public void mute();

  public void unmute();

  public int getDuration();
}
