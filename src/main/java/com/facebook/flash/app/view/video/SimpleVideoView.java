/*
 * Plays a video from a file path or an open FileInputStream onto this TextureView. The MediaPlayer
 * is built only once both a source and a surface texture exist, so whichever comes last starts
 * preparation: setVideoPath/setVideo or onSurfaceTextureAvailable. An int state field tracks the
 * player's lifecycle and gates play, pause, rewind and getDuration. Preparation is asynchronous.
 * onPrepared records the video size and applies a center-crop transform. It then either starts
 * looping playback (autoPlay) or seeks to 0, and that seek's completion reports readiness to the
 * listener. Destroying the surface or calling stop releases the player, closes any stream and
 * abandons audio focus.
 */
package com.facebook.flash.app.view.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;

import com.facebook.debug.log.Logger;
import com.facebook.liblite.io.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SimpleVideoView extends TextureView
    implements OnCompletionListener, OnErrorListener, OnPreparedListener, OnSeekCompleteListener,
        SurfaceTextureListener, VideoPlayer {

  private static final String TAG = SimpleVideoView.class.getSimpleName();

  /**
   * Lifecycle: INITIALIZING while prepareAsync runs, INITIALIZED once prepared, then PLAYING,
   * PAUSED or COMPLETED. A failure sets ERROR, and stopPlayback returns to UNINITIALIZED.
   */
  private static final int STATE_ERROR = -1;
  private static final int STATE_UNINITIALIZED = 0;
  private static final int STATE_INITIALIZING = 1;
  private static final int STATE_INITIALIZED = 2;
  private static final int STATE_PLAYING = 3;
  private static final int STATE_PAUSED = 4;
  private static final int STATE_COMPLETED = 5;

  private MediaPlayer mediaPlayer;

  private String videoPath;
  /**
   * Owned by the view. It is closed when replaced through setVideoInputStream and when playback
   * stops.
   */
  private FileInputStream inputStream;

  private SurfaceTexture surfaceTexture;
  private boolean autoPlay;
  /**
   * Set by onPrepared and cleared by the first notifyReady, so onReady fires at most once per
   * preparation.
   */
  private boolean prepared;

  private int state = STATE_UNINITIALIZED;
  private int videoWidth;
  private int videoHeight;
  private VideoPlayerListener listener;

  public SimpleVideoView(final Context context) {
    super(context);
    initialize();
  }

  public SimpleVideoView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  private void initialize() {
    setSurfaceTextureListener(this);
  }

  @Override
  public void setListener(final VideoPlayerListener listener) {
    this.listener = listener;
  }

  @Override
  public final void setVideoPath(final String path, final boolean autoPlay) {
    // A path replaces any stream, which is closed. Without a surface yet,
    // onSurfaceTextureAvailable builds the player later.
    this.autoPlay = autoPlay;
    this.videoPath = path;
    setVideoInputStream(null);
    maybeInitMediaPlayer();
  }

  @Override
  public final void setVideo(final FileInputStream inputFileStream) {
    // Stream sources never autoplay; after preparation they seek to 0 and wait for play.
    this.autoPlay = false;
    setVideoInputStream(inputFileStream);
    videoPath = null;
    maybeInitMediaPlayer();
  }

  private void maybeInitMediaPlayer() {
    if (surfaceTexture == null || ((videoPath == null) && (inputStream == null))) {
      return;
    }
    try {
      // An existing player is released and replaced. Focus is requested only when no player
      // existed, so it pairs with the single abandon in the error path or stopPlayback.
      if (mediaPlayer != null) {
        mediaPlayer.release();
      } else {
        requestAudioFocus2();
      }
      mediaPlayer = new MediaPlayer();
      if (videoPath != null) {
        mediaPlayer.setDataSource((new File(videoPath)).toString());
      } else {
        mediaPlayer.setDataSource(inputStream.getFD());
      }
      mediaPlayer.setSurface(new Surface(surfaceTexture));
      mediaPlayer.setOnCompletionListener(this);
      mediaPlayer.setOnPreparedListener(this);
      mediaPlayer.setOnErrorListener(this);
      mediaPlayer.setOnSeekCompleteListener(this);
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
      mediaPlayer.setLooping(true);
      mediaPlayer.prepareAsync();
      // Stays INITIALIZING until onPrepared; play and pause do nothing in this state.
      state = STATE_INITIALIZING;
    } catch (Exception error) {
      Logger.error(TAG, "maybeInitMediaPlayer", error);
      try {
        mediaPlayer.release();
      } catch (Exception releaseError) {
        Logger.error(TAG, "maybeInitMediaPlayer", releaseError);
      }
      mediaPlayer = null;
      // With no player left, play, pause and getDuration do nothing useful until a new source or
      // surface triggers another attempt.
      state = STATE_ERROR;
      abandonAudioFocus2();
      notifyError();
    }
  }

  @Override
  public final void pause() {
    // Pausing from COMPLETED also moves to PAUSED, which lets play restart it.
    if (mediaPlayer != null && (state == STATE_PLAYING || state == STATE_COMPLETED)) {
      mediaPlayer.pause();
      state = STATE_PAUSED;
    }
  }

  @Override
  public final void play() {
    startPlayback();
  }

  @Override
  public final void rewind() {
    // The seek's completion calls notifyReady, which does nothing unless prepared is still set.
    if (mediaPlayer != null && state == STATE_PAUSED) {
      mediaPlayer.seekTo(0);
    }
  }

  @Override
  public int getDuration() {
    if (mediaPlayer == null || state == STATE_INITIALIZING || state == STATE_ERROR) {
      // -1 means no player exists yet, it is still preparing, it failed, or it was released.
      return -1;
    }

    return mediaPlayer.getDuration();
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public void onSurfaceTextureAvailable(
      final SurfaceTexture surface, final int width, final int height) {
    this.surfaceTexture = surface;

    maybeInitMediaPlayer();
  }

  @Override
  public void onSurfaceTextureSizeChanged(
      final SurfaceTexture surface, final int width, final int height) {
    // no op
  }

  @Override
  public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
    // Cleared first so a later source cannot build a player without a surface. Returning true lets
    // the TextureView release the SurfaceTexture itself.
    this.surfaceTexture = null;
    stopPlayback();
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
    // no op
  }

  @Override
  public void onSeekComplete(final MediaPlayer mediaPlayer) {
    // Follows the seekTo(0) in onPrepared or a rewind.
    notifyReady();
  }

  @Override
  public void onCompletion(final MediaPlayer mediaPlayer) {
    this.state = STATE_COMPLETED;
  }

  @Override
  public void onPrepared(final MediaPlayer mediaPlayer) {
    this.state = STATE_INITIALIZED;
    prepared = true;
    // Reads from the field rather than the callback argument.
    videoWidth = this.mediaPlayer.getVideoWidth();
    videoHeight = this.mediaPlayer.getVideoHeight();

    updateVideoTransform();

    if (autoPlay) {
      // Ready is reported before playback starts; the non-autoplay path reports it from
      // onSeekComplete instead.
      notifyReady();
      startPlayback();
    } else {
      this.mediaPlayer.seekTo(0);
    }
  }

  public int getVideoWidth() {
    return videoWidth;
  }

  public int getVideoHeight() {
    return videoHeight;
  }

  private void notifyReady() {
    if (prepared && listener != null) {
      prepared = false;
      listener.onReady();
    }
  }

  private void notifyError() {
    if (listener != null) {
      listener.onError();
    }
  }

  private void startPlayback() {
    // Only INITIALIZED or PAUSED may start. A play call during INITIALIZING is dropped, not
    // queued.
    if (mediaPlayer == null || (state != STATE_INITIALIZED && state != STATE_PAUSED)) {
      return;
    }

    try {
      mediaPlayer.start();
      state = STATE_PLAYING;
    } catch (Exception ex) {
      Logger.error(TAG, "play", ex);
      // The player is kept in ERROR; stopPlayback later releases it without calling stop.
      state = STATE_ERROR;
    }
  }

  private void stopPlayback() {
    // INITIALIZING and ERROR are released here without being stopped.
    if (mediaPlayer != null) {
      try {
        if (state != STATE_INITIALIZING && state != STATE_ERROR) {
          mediaPlayer.stop();
        }
        mediaPlayer.release();
      } catch (Exception ex) {
        Logger.error(TAG, "stop", ex);
      } finally {
        // Runs even when stop or release threw, so the view always ends UNINITIALIZED with its
        // stream closed and focus abandoned.
        mediaPlayer = null;
        state = STATE_UNINITIALIZED;
        setVideoInputStream(null);
        abandonAudioFocus2();
      }
    }
  }

  @Override
  public final void stop() {
    if (mediaPlayer != null) {
      stopPlayback();
    }
  }

  @Override
  public final void mute() {
    if (mediaPlayer != null) {
      mediaPlayer.setVolume(0f, 0f);
    }
  }

  @Override
  public final void unmute() {
    if (mediaPlayer != null) {
      mediaPlayer.setVolume(1f, 1f);
    }
  }

  private void requestAudioFocus2() {
    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    // Requests long-term focus on the music stream with no change listener, so focus loss is not
    // observed.
    audioManager.requestAudioFocus(
        null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
  }

  private void abandonAudioFocus2() {
    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    audioManager.abandonAudioFocus(null);
  }

  private void setVideoInputStream(final FileInputStream stream) {
    // Closes the previously held stream before storing the new one, so at most one stream stays
    // open.
    IoUtils.close(inputStream);
    inputStream = stream;
  }

  @Override
  public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
    Logger.error(TAG, "onError what=%d, extra=%d", what, extra);
    this.state = STATE_ERROR;
    // reset returns the player to idle. Returning true marks the error as handled, so MediaPlayer
    // does not call onCompletion afterwards.
    this.mediaPlayer.reset();
    notifyError();
    return true;
  }

  /**
   * Update transform to crop center of video
   */
  private void updateVideoTransform() {
    // An unknown size leaves the current transform in place.
    if (videoWidth == 0 || videoHeight == 0) {
      return;
    }

    float viewWidth = getWidth(), viewHeight = getHeight();
    float videoWidth = this.videoWidth, videoHeight = this.videoHeight;

    // Scales the video to cover the view, keeping its aspect ratio. Example: view 1080x1920 and
    // video 1920x1080 give 0.5625 > 1.78, which is false. So the height becomes 1920 and the width
    // 1920*1920/1080 ≈ 3413, giving dx ≈ 1167 and dy 0.
    if ((viewWidth / viewHeight) > (videoWidth / videoHeight)) {
      videoWidth = viewWidth;
      videoHeight = videoHeight * viewWidth / this.videoWidth;
    } else {
      videoWidth = videoWidth * viewHeight / this.videoHeight;
      videoHeight = viewHeight;
    }

    float dx = (videoWidth - viewWidth) / 2f;
    float dy = (videoHeight - viewHeight) / 2f;

    Matrix matrix = new Matrix();
    getTransform(matrix);
    // TextureView stretches content to the view bounds, so scales are relative to the view: about
    // 3.16 horizontally and 1 vertically in the example.
    matrix.setScale(videoWidth / viewWidth, videoHeight / viewHeight);
    // Shifts left and up by half the overflow so the center of the video stays visible.
    matrix.postTranslate(-dx, -dy);
    setTransform(matrix);
  }
}
