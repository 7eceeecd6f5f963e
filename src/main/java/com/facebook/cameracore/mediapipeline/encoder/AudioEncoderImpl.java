/*
 * Encodes PCM chunks to AAC on the encoder's handler thread. queueInput copies each chunk and
 * posts it to that thread. There it fills one of the input buffer indices the codec handed over
 * through onInputBufferAvailable. A chunk arriving when no index is free is dropped. endStream
 * puts the end-of-stream flag into a free index, or defers it to the next one the codec frees.
 * Encoded buffers and codec errors go to the callback.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * AAC encoder of 16-bit PCM. Sound queued before the encoding starts, or while the codec has no
 * free input buffer, is dropped, since it is live sound that cannot wait.
 */
@TargetApi(Build.VERSION_CODES.M)
final class AudioEncoderImpl extends CodecEncoder implements AudioEncoder {
  private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;

  private final AudioConfig config;
  private final AudioEncoderCallback callback;
  /**
   * Input buffer indices the codec has freed but that are not yet filled. It is only touched on
   * the handler thread, where the codec callbacks run.
   */
  private final Deque<Integer> freeInputs = new ArrayDeque<>();
  /**
   * Set when the end of stream had no free buffer to go into.
   */
  private boolean endRequested;

  AudioEncoderImpl(AudioConfig config, AudioEncoderCallback callback, Handler handler) {
    super(handler);
    this.config = config;
    this.callback = callback;
  }

  @Override
  MediaCodec createCodec() throws IOException {
    MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, config.sampleRate, config.channelCount);
    format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
    format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
    // A size of zero or less leaves the codec's default input buffer size.
    if (config.maxInputSize > 0) {
      format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, config.maxInputSize);
    }
    MediaCodec mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
    try {
      mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    } catch (RuntimeException e) {
      // The codec field is not yet assigned when configure throws, so releaseCodec would not see
      // this codec. It is released here instead.
      mediaCodec.release();
      throw e;
    }
    return mediaCodec;
  }

  @Override
  public final void queueInput(final byte[] buffer, final int length, final long presentationTimeUs) {
    // The write runs later on the handler thread, so copying lets the caller reuse its array as
    // soon as this returns.
    final byte[] copy = new byte[length];
    System.arraycopy(buffer, 0, copy, 0, length);
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (!started || codec == null || freeInputs.isEmpty()) {
          return;
        }
        int index = freeInputs.poll();
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        // A chunk larger than the buffer is cut: 8192 bytes into a 4096-byte buffer queues 4096,
        // and the rest is lost.
        int size = Math.min(copy.length, input.remaining());
        input.put(copy, 0, size);
        codec.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
      }
    });
  }

  @Override
  public final void onInputBufferAvailable(MediaCodec mediaCodec, int index) {
    // A pending end of stream takes this buffer at once, so no sound is queued after it.
    if (endRequested) {
      endRequested = false;
      mediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    } else {
      freeInputs.add(index);
    }
  }

  /** The end of stream goes into the next free input buffer. */
  @Override
  void endStream() {
    Integer index = freeInputs.poll();
    if (index != null) {
      codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    } else {
      endRequested = true;
    }
  }

  @Override
  void onEncoded(ByteBuffer buffer, MediaCodec.BufferInfo info) {
    callback.onOutputBuffer(buffer, info);
  }

  @Override
  void onEncoderError(Exception e) {
    callback.onError(e);
  }
}
