/*
 * Splits encoded buffers into segment files in a temp_videos folder under the app's files
 * directory, with one Muxer per stream. writeVideo opens the audioMuxer segment on first use and
 * writes into it. writeAudio starts a new videoMuxer segment on every buffer flagged as a key
 * frame and writes into that segment. All methods lock the recorder, so the segment flags and the
 * muxer swap change on one thread at a time. finish() releases open segments and sets stop flags
 * that block any later segment.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.os.Build;

import com.facebook.cameracore.camera3.CameraListener;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class SegmentedRecorder implements EncoderSink {

  private final AudioEncoder audioEncoder;
  private final VideoEncoder videoEncoder;
  private volatile boolean audioStopped;
  private volatile boolean videoStopped;

  private final Muxer audioMuxer;
  private Muxer videoMuxer;

  private volatile boolean videoSegmentActive;
  private volatile boolean audioSegmentActive;
  /**
   * Set when a key frame arrives with no video segment open and cleared on the next rotation or by
   * finish(). While it is set, writeVideo targets videoMuxer, and a newly started segment gets a
   * second track.
   */
  private volatile boolean splitRequested;

  private final File tempDir;
  private File audioFile;
  private File videoFile;

  private final CameraListener callback;

  public SegmentedRecorder(
      final AudioEncoder audioEncoder,
      final VideoEncoder videoEncoder,
      final Context context,
      final CameraListener callback) {
    this.audioEncoder = audioEncoder;
    this.videoEncoder = videoEncoder;
    if (callback == null) {
      throw new IllegalArgumentException("SegmentedRecordingCallback should not be null");
    }
    this.callback = callback;

    tempDir = new File(context.getFilesDir(), "temp_videos");
    videoMuxer = MuxerFactory.create();
    audioMuxer = MuxerFactory.create();
  }

  // Releases any active segment and marks both audio and video as stopped.
  @Override
  public synchronized void finish() {
    if (audioSegmentActive) {
      audioMuxer.release();
    }
    audioSegmentActive = false;
    audioStopped = true;

    if (videoSegmentActive) {
      videoMuxer.release();
      if (splitRequested) {
        // nothing is done with a pending split here
      }
    }
    splitRequested = false;
    videoSegmentActive = false;
    videoStopped = true;
  }

  @Override
  public synchronized void writeVideo(final ByteBuffer outputBuffer, final MediaCodec.BufferInfo bufferInfo)
      throws IOException {
    synchronized (this) {
      // While a split is pending, video buffers never reach audioMuxer: they go to videoMuxer if a
      // segment is open and are dropped otherwise.
      if (splitRequested) {
        if (videoSegmentActive) {
          videoMuxer.writeVideo(outputBuffer, bufferInfo);
        }
        return;
      }
    }
    // If no audio segment was started yet, start one now.
    if (!audioSegmentActive) {
      startAudioSegment();
      // Still false while either encoder lacks an output format or after finish(); this buffer is
      // then dropped.
      if (!audioSegmentActive) {
        return;
      }
    }
    // The audio segment is active.
    audioMuxer.writeVideo(outputBuffer, bufferInfo);
  }

  @Override
  public synchronized void writeAudio(final ByteBuffer outputBuffer, final MediaCodec.BufferInfo bufferInfo)
      throws IOException {
    // Rotate the video segment on a key frame.
    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
      rotateVideoSegment();
    }

    // Write to the video muxer while a video segment is active.
    if (videoSegmentActive) {
      videoMuxer.writeAudio(outputBuffer, bufferInfo);
    }
  }

  /**
   * Trace: on the first key frame no segment is open, so splitRequested becomes true and the new
   * segment gets both tracks. On the next key frame that segment is released, a fresh Muxer
   * replaces it, splitRequested is cleared and the next segment gets one track.
   */
  private synchronized void rotateVideoSegment() throws IOException {
    // Stop the video segment
    if (videoSegmentActive) {
      videoMuxer.release();
      videoSegmentActive = false;

      if (splitRequested) {
        videoMuxer = MuxerFactory.create();
        splitRequested = false;
      }
    } else {
      splitRequested = true;
    }

    // Start the next video segment.
    startVideoSegment();
  }

  /**
   * Returns without opening anything until both encoders report a format, so early buffers are
   * dropped; this muxer gets a single track built from audioEncoder's format.
   */
  private synchronized void startAudioSegment() throws IOException {
    if (!audioSegmentActive && !audioStopped && audioEncoder.getOutputFormat() != null && videoEncoder.getOutputFormat() != null) {
      audioFile = createSegmentFile("RECORDED_AUDIO_SEG_", ".mp4");
      if (audioFile != null) {
        audioMuxer.open(audioFile.getAbsolutePath());
        audioMuxer.addVideoTrack(audioEncoder.getOutputFormat());
        audioMuxer.start();
        audioSegmentActive = true;
      }
    }
  }

  /**
   * Uses the same readiness checks as startAudioSegment. Tracks and the orientation hint are set
   * before start(), and the second track is added only while a split is pending.
   */
  private synchronized void startVideoSegment() throws IOException {
    if (!videoSegmentActive && !videoStopped && audioEncoder.getOutputFormat() != null && videoEncoder.getOutputFormat() != null) {
      videoFile = createSegmentFile("RECORDED_VIDEO_SEG_", ".mp4");
      if (videoFile != null) {
        videoMuxer.open(videoFile.getAbsolutePath());
        videoMuxer.addAudioTrack(videoEncoder.getOutputFormat());
        if (splitRequested) {
          // A split was requested, so also add the audio encoder's track
          videoMuxer.addVideoTrack(audioEncoder.getOutputFormat());
        }
        videoMuxer.setOrientationHint();
        videoMuxer.start();
        videoSegmentActive = true;
      }
    }
  }

  /**
   * Each name is the prefix, the current time in milliseconds and the extension; the two prefixes
   * keep audio and video files made in the same millisecond apart.
   */
  private File createSegmentFile(String prefix, String extension) throws IOException {
    if (!tempDir.exists()) {
      tempDir.mkdirs();
    }

    String fileName = prefix + System.currentTimeMillis() + extension;
    File file = new File(tempDir, fileName);
    file.createNewFile();
    return file;
  }
}
