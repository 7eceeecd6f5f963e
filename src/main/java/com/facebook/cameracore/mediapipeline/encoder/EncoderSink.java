/*
 * Receives encoded buffers with their BufferInfo; SinkFanout forwards buffers to each sink and
 * later calls finish on each.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.media.MediaCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface EncoderSink {
  void writeVideo(ByteBuffer buffer, MediaCodec.BufferInfo info) throws IOException;
  void writeAudio(ByteBuffer buffer, MediaCodec.BufferInfo info) throws IOException;
  void finish();
}
