/*
 * Writes encoded buffers through a Muxer, but only once both encoders report an output format;
 * earlier buffers are dropped. The first write after that opens the muxer at outputPath, adds a
 * track from each format and starts it. finish releases a started muxer and marks the sink
 * finished, so later writes are dropped instead of reopening the file.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(18)
public final class GatedMuxerSink implements EncoderSink {
  private final String outputPath;
  private final AudioEncoder audioEncoder;
  private final VideoEncoder videoEncoder;
  private final Muxer muxer = MuxerFactory.create();
  private volatile boolean started;
  /**
   * Never cleared, so startMuxerIfReady cannot reopen the file after finish.
   */
  private volatile boolean finished;

  public GatedMuxerSink(final String outputPath, final AudioEncoder audioEncoder, final VideoEncoder videoEncoder) {
    this.outputPath = outputPath;
    this.audioEncoder = audioEncoder;
    this.videoEncoder = videoEncoder;
  }

  @Override
  public synchronized void finish() {
    if (started) {
      muxer.release();
    }
    started = false;
    finished = true;
  }

  @Override
  public synchronized void writeVideo(final ByteBuffer buffer, final MediaCodec.BufferInfo info) throws IOException {
    // Checked under the lock, so finish cannot release the muxer during a write, and two threads
    // cannot both open the muxer.
    if (!started) {
      startMuxerIfReady();
      if (!started) {
        return;
      }
    }
    muxer.writeVideo(buffer, info);
  }

  @Override
  public synchronized void writeAudio(final ByteBuffer buffer, final MediaCodec.BufferInfo info) throws IOException {
    if (!started) {
      startMuxerIfReady();
      if (!started) {
        return;
      }
    }
    muxer.writeAudio(buffer, info);
  }

  private synchronized void startMuxerIfReady() throws IOException {
    if (!started && !finished
        && audioEncoder.getOutputFormat() != null
        && videoEncoder.getOutputFormat() != null) {
      muxer.open(outputPath);
      muxer.addVideoTrack(audioEncoder.getOutputFormat());
      muxer.addAudioTrack(videoEncoder.getOutputFormat());
      muxer.setOrientationHint();
      muxer.start();
      // Set only after start returns; if open or a track call throws, started stays false and the
      // next write tries again.
      started = true;
    }
  }
}
