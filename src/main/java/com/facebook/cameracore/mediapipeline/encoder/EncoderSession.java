/*
 * Runs one recording at a time through an audio encoder and a video encoder. prepare2 creates both
 * and reports opened once each has signalled prepared, and start2 stores the output file and
 * callbacks. The first audio output buffer calls stopVideo, whose listener builds a SinkFanout and
 * sets encoding once the video encoder starts, after which encoder output reaches the sinks. stop
 * waits for both encoders' stopped listeners, which clear each encoder, and then finishMuxer
 * finishes the sinks.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import com.facebook.cameracore.camera3.CameraListener;
import com.facebook.cameracore.camera3.CameraStateCallback;
import com.facebook.cameracore.camera3.CameraStateNotifier;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@TargetApi(18)
final class EncoderSession {
  private final AudioConfig audioEncoderSpec;
  private final VideoConfig videoEncoderSpec;
  private final Handler audioHandler;
  private final Handler videoHandler;
  /**
   * The no-argument Handler binds to the Looper of the constructing thread, and it is passed with
   * every encoder listener registered here.
   */
  private final Handler mainHandler = new Handler();

  /**
   * context, audioEnabled and controller are read only in stopVideo, which adds a
   * SegmentedRecorder sink when audioEnabled is true and context is non-null.
   */
  Context context;
  boolean audioEnabled;
  CameraListener controller;

  /**
   * Non-null from prepare2 until that encoder's stopped listener clears it; prepare2 refuses while
   * either is set, and start2 needs both.
   */
  VideoEncoder videoEncoder;
  AudioEncoder audioEncoder;

  /**
   * Built by the listener set in stopVideo; finishMuxer finishes its sinks and sets it back to
   * null.
   */
  SinkFanout sinkFanout;

  /**
   * Volatile because encoder callbacks read it on their own threads while listeners set it; output
   * buffers are dropped while it is false.
   */
  volatile boolean encoding;
  /**
   * Set by the first audio output buffer of a recording, and cleared by prepare2 for the next one.
   */
  boolean audioStarted;
  /**
   * Stored by start2; the audio callback passes callback and callbackHandler to stopVideo and
   * reports write errors through them.
   */
  File outputFile;
  CameraStateCallback callback;
  Handler callbackHandler;
  private final AudioEncoderCallback audioCallback = new AudioEncoderCallback() {
    @Override
    public void onOutputBuffer(final ByteBuffer buffer, final MediaCodec.BufferInfo info) {
      // Runs once per recording, since prepare2 clears audioStarted. The first audio output
      // buffer installs the sink setup in stopVideo, and buffers are dropped until that sets
      // encoding.
      if (!audioStarted) {
        audioStarted = true;
        stopVideo(callback, callbackHandler);
      }

      if (encoding) {
        try {
          sinkFanout.writeVideo(buffer, info);
        } catch (final IOException e) {
          onError(e);
        }
      }
    }

    @Override
    public void onError(final Exception e) {
      CameraStateNotifier.notifyError(callback, callbackHandler, e);
    }
  };
  /**
   * Unlike the audio callback, this one never triggers sink setup, so video output that arrives
   * before the sinks exist is dropped.
   */
  private final VideoEncoderCallback videoCallback = new VideoEncoderCallback() {
    @Override
    public void onOutputBuffer(final ByteBuffer buffer, final MediaCodec.BufferInfo info) {
      if (encoding) {
        try {
          sinkFanout.writeAudio(buffer, info);
        } catch (final IOException e) {
          onError(e);
        }
      }
    }

    @Override
    public void onError(final Exception e) {
      CameraStateNotifier.notifyError(callback, callbackHandler, e);
    }
  };
  double playbackSpeed = 1.0;

  EncoderSession(
      final AudioConfig audioEncoderSpec,
      final VideoConfig videoEncoderSpec,
      final Handler audioHandler,
      final Handler videoHandler,
      Context context,
      boolean audioEnabled,
      CameraListener controller) {
    this.audioEncoderSpec = audioEncoderSpec;
    this.videoEncoderSpec = videoEncoderSpec;
    this.audioHandler = audioHandler;
    this.videoHandler = videoHandler;
    this.context = context;
    this.audioEnabled = audioEnabled;
    this.controller = controller;
  }

  public Surface getInputSurface() {
    return videoEncoder == null ? null : videoEncoder.getInputSurface();
  }

  /*
   * Public
   */
  public void doubleSpeed() {
    // Applied at once if a fan-out exists; otherwise stopVideo applies the stored value to the
    // fan-out it builds.
    this.playbackSpeed = 2.0;
    if (sinkFanout != null) {
      sinkFanout.setSpeed(this.playbackSpeed);
    }
  }
  public void prepare2(
      final CameraStateCallback callback, final Handler callbackHandler) {
    // If either encoder is still present, stop has not completed; the caller gets the error and
    // the existing encoders are kept.
    if (audioEncoder != null || videoEncoder != null) {
      CameraStateNotifier.notifyError(
          callback,
          callbackHandler,
          new IllegalStateException("Cannot call prepare() again until stopping"));
    } else {
      audioStarted = false;
      // Synchronize audio and video initialization, callback when both are done
      final PendingCounter pendingCounter = new PendingCounter();
      audioEncoder = AudioEncoderFactory.create(audioEncoderSpec, audioCallback, audioHandler);
      audioEncoder.setOnPreparedListener(
          new CameraStateCallback() {
            @Override
            public void onOpened() {
              // Both prepared listeners share a counter that starts at 2, and whichever arrives
              // second reaches 0 and reports opened. An error does not decrement the counter, so
              // after one, opened never comes.
              if (pendingCounter.decrement() == 0) {
                CameraStateNotifier.notifyOpened(callback, callbackHandler);
              }
            }

            @Override
            public void onError(final Throwable t) {
              CameraStateNotifier.notifyError(callback, callbackHandler, t);
            }
          },
          mainHandler);

      videoEncoder = VideoEncoderFactory.create(videoEncoderSpec, videoCallback, videoHandler);
      videoEncoder.setOnPreparedListener(
          new CameraStateCallback() {
            @Override
            public void onOpened() {
              if (pendingCounter.decrement() == 0) {
                CameraStateNotifier.notifyOpened(callback, callbackHandler);
              }
            }

            @Override
            public void onError(final Throwable t) {
              CameraStateNotifier.notifyError(callback, callbackHandler, t);
            }
          },
          mainHandler);
    }
  }

  public void start2(
      final File outputFile,
      final CameraStateCallback startCallback,
      final CameraStateCallback callback,
      final Handler callbackHandler) {
    if (audioEncoder == null || videoEncoder == null) {
      CameraStateNotifier.notifyError(
          startCallback,
          callbackHandler,
          new IllegalStateException("Cannot call start() before prepare"));
    } else if (encoding) {
      CameraStateNotifier.notifyError(
          startCallback,
          callbackHandler,
          new IllegalStateException("Cannot call start() again after encoding has started"));
    } else {
      // These must be set before audio output arrives, since its first buffer passes callback and
      // callbackHandler to stopVideo, whose sinks use outputFile.
      this.outputFile = outputFile;
      this.callback = callback;
      this.callbackHandler = callbackHandler;

      // startCallback hears only of the audio encoder starting; the video encoder's start is
      // awaited later by stopVideo.
      audioEncoder.setOnStartedListener(
          new CameraStateCallback() {
            @Override
            public void onOpened() {
              CameraStateNotifier.notifyOpened(startCallback, callbackHandler);
            }

            @Override
            public void onError(final Throwable t) {
              CameraStateNotifier.notifyError(startCallback, callbackHandler, t);
            }
          },
          mainHandler);
    }
  }

  public void writeAudio(final byte[] buffer, final int size, final long presentationTimeUs) {
    // Input is dropped when no audio encoder exists, either before prepare2 or after its stopped
    // listener has run.
    if (audioEncoder != null) {
      audioEncoder.queueInput(buffer, size, presentationTimeUs);
    }
  }

  public void stop(
      final CameraStateCallback callback, final Handler callbackHandler) {
    // The counter starts at 2 and loses one for each encoder already absent; with neither present
    // it is 0 and finishMuxer runs at once.
    final PendingCounter pendingCounter = new PendingCounter();
    if (videoEncoder == null) {
      pendingCounter.decrement();
    }
    if (audioEncoder == null) {
      pendingCounter.decrement();
    }
    if (pendingCounter.getCount() == 0) {
      finishMuxer(callback, callbackHandler);
    } else {
      if (videoEncoder != null) {
        videoEncoder.setOnStoppedListener(
            new CameraStateCallback() {
              @Override
              public void onOpened() {
                // Clearing the field lets prepare2 run again. encoding goes false when the first
                // encoder stops, so the other encoder's remaining output is dropped.
                videoEncoder = null;
                encoding = false;
                if (pendingCounter.decrement() == 0) {
                  finishMuxer(callback, callbackHandler);
                }
              }

              @Override
              public void onError(final Throwable t) {
                CameraStateNotifier.notifyError(callback, callbackHandler, t);
              }
            },
            mainHandler);
      }

      if (audioEncoder != null) {
        audioEncoder.setOnStoppedListener(
            new CameraStateCallback() {
              @Override
              public void onOpened() {
                audioEncoder = null;
                encoding = false;
                if (pendingCounter.decrement() == 0) {
                  finishMuxer(callback, callbackHandler);
                }
              }

              @Override
              public void onError(final Throwable t) {
                CameraStateNotifier.notifyError(callback, callbackHandler, t);
              }
            },
            mainHandler);
      }
    }
  }

  void stopVideo(
      final CameraStateCallback callback, final Handler callbackHandler) {
    // This only registers the setup: the sinks are built when the video encoder reports started,
    // from outputFile and both encoders as they are at that moment.
    videoEncoder.setOnStartedListener(
        new CameraStateCallback() {
          @Override
          public void onOpened() {
            final List<EncoderSink> sinks = new ArrayList<EncoderSink>();
            sinks.add(new GatedMuxerSink(outputFile.getAbsolutePath(), audioEncoder, videoEncoder));
            if (audioEnabled && context != null) {
              sinks.add(new SegmentedRecorder(audioEncoder, videoEncoder, context, controller));
            }
            sinkFanout = new SinkFanout(sinks);
            sinkFanout.setSpeed(playbackSpeed);
            // Set after sinkFanout is assigned; because encoding is volatile, a callback thread
            // that reads true also sees the new fan-out.
            encoding = true;
            CameraStateNotifier.notifyOpened(callback, callbackHandler);
          }

          @Override
          public void onError(final Throwable t) {
            CameraStateNotifier.notifyError(callback, callbackHandler, t);
          }
        },
        mainHandler);
  }

  void finishMuxer(
      final CameraStateCallback callback, final Handler callbackHandler) {
    try {
      if (sinkFanout != null) {
        sinkFanout.finishSinks();
      }
      sinkFanout = null;
    } catch (final Exception ex) {
      // sinkFanout is cleared only when every finish returns; after an exception it stays set, and
      // this error replaces the opened notification.
      CameraStateNotifier.notifyError(callback, callbackHandler, ex);
      return;
    }

    CameraStateNotifier.notifyOpened(callback, callbackHandler);
  }
}
