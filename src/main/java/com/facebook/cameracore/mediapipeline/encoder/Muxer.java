/*
 * Wraps an output container writer. GatedMuxerSink calls open, adds two tracks, sets the
 * orientation hint and starts it, then writes samples per track and finally releases it.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface Muxer {
  void open(final String outputPath) throws IOException;
  void setOrientationHint();
  void start();
  void release();
  void addVideoTrack(MediaFormat audioFormat);
  void addAudioTrack(MediaFormat audioFormat);
  void writeVideo(final ByteBuffer buffer, final MediaCodec.BufferInfo info);
  void writeAudio(final ByteBuffer buffer, final MediaCodec.BufferInfo info);
}
