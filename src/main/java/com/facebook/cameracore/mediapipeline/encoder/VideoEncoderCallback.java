/*
 * Receives each encoded video buffer with its MediaCodec metadata, or the exception when encoding
 * fails.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface VideoEncoderCallback {
  void onOutputBuffer(
      final ByteBuffer outputBuffer, final MediaCodec.BufferInfo bufferInfo);

  void onError(final Exception e);
}
