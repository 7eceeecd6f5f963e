package com.facebook.cameracore.mediapipeline.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(18)
final class MediaMuxerWrapper implements Muxer {
  private MediaMuxer muxer;
  private int videoTrack;
  private int audioTrack;

  @Override
  public final void open(final String outputPath) throws IOException {
    this.muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
  }

  @Override
  public final void addVideoTrack(final MediaFormat audioFormat) {
    this.videoTrack = muxer.addTrack(audioFormat);
  }

  @Override
  public final void addAudioTrack(final MediaFormat audioFormat) {
    this.audioTrack = muxer.addTrack(audioFormat);
  }

  @Override
  public final void setOrientationHint() {
    // Rotation is always 0 degrees.
    muxer.setOrientationHint(0);
  }

  @Override
  public final void writeVideo(final ByteBuffer buffer, final MediaCodec.BufferInfo info) {
    muxer.writeSampleData(videoTrack, buffer, info);
  }

  @Override
  public final void writeAudio(final ByteBuffer buffer, final MediaCodec.BufferInfo info) {
    muxer.writeSampleData(audioTrack, buffer, info);
  }

  @Override
  public final void start() {
    muxer.start();
  }

  /**
   * stop is attempted and release always follows, even when an added track has had no sample
   * written. The fields are reset either way, so open can start a new file.
   */
  @Override
  public final void release() {
    if (muxer != null) {
      try {
        muxer.stop();
      } catch (IllegalStateException e) {
        // stop fails when the muxer never started or a track has no samples.
      } finally {
        muxer.release();
      }
    }
    muxer = null;
    videoTrack = audioTrack = 0;
  }
}
