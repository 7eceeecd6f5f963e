/*
 * Rebases video and audio timestamps so they start from their first kept buffer, and passes each
 * kept buffer to every sink in list order. Video buffers older than the last one are dropped;
 * audio codec-config buffers and audio buffers not newer than the last are dropped. speed scales
 * rebased audio timestamps, while for video a speed other than 1.0 only routes the data through a
 * copied buffer.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@TargetApi(18)
public class SinkFanout {
  private static final String tag = SinkFanout.class.getSimpleName();
  private final List<EncoderSink> sinks = new ArrayList<EncoderSink>();
  private long videoPtsOffset, lastVideoPts;
  private long audioPtsOffset, lastAudioPts;
  private double speed = 1.0;
  private ByteBuffer scaledBuffer;

  public SinkFanout(final List<EncoderSink> sinks) {
    this.sinks.addAll(sinks);
    this.videoPtsOffset = this.lastVideoPts = 0;
    this.audioPtsOffset = this.lastAudioPts = 0;
  }

  public final void finishSinks() {
    for (final EncoderSink sink : this.sinks) {
      sink.finish();
    }
  }

  public final void writeVideo(final ByteBuffer buffer, final MediaCodec.BufferInfo info) throws IOException {
    if (info.presentationTimeUs >= lastVideoPts) {
      ByteBuffer buf = buffer;
      if (speed != 1.0) {
        // Reallocated only when the capacity changes; all backing bytes are copied, and then the
        // source's position and limit are restored.
        buf = scaledBuffer;
        if (buf == null || buffer.capacity() != buf.capacity()) {
          buf = scaledBuffer = ByteBuffer.allocate(buffer.capacity());
        }
        final ByteBuffer src = buffer.duplicate();
        src.clear();
        buf.clear();
        buf.put(src);
        buf.limit(buffer.limit());
        buf.position(buffer.position());
      }
      lastVideoPts = info.presentationTimeUs;
      // 0 marks the offset as unset, so the first kept buffer sets it: pts 5000 then 5033 become 0
      // and 33. A first pts of 0 leaves the next buffer to set the offset.
      if (videoPtsOffset == 0) {
        videoPtsOffset = info.presentationTimeUs;
      }
      final long rescaledPts = info.presentationTimeUs - videoPtsOffset;
      // BufferInfo is changed in place, so the caller's info also carries the rebased time.
      info.set(info.offset, info.size, rescaledPts, info.flags);
      this.dispatchVideo(buf, info);
    }
  }

  public final void writeAudio(final ByteBuffer buffer, final MediaCodec.BufferInfo info) throws IOException {
    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.presentationTimeUs > lastAudioPts) {
      if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && audioPtsOffset == 0) {
        audioPtsOffset = info.presentationTimeUs;
      }
      if (info.presentationTimeUs < 0) {
        Log.w(tag, String.format("Video PTS negative - current pts %d last pts %d ", info.presentationTimeUs, lastAudioPts));
        lastAudioPts++;
      } else {
        lastAudioPts = info.presentationTimeUs;
      }
      // For example, offset 1000, pts 21000 and speed 2.0 give (21000 - 1000) * 2.0 = 40000.
      final long rescaledPts = (long) ((lastAudioPts - audioPtsOffset) * speed);
      info.set(info.offset, info.size, rescaledPts, info.flags);
    } else {
      return;
    }
    this.dispatchAudio(buffer, info);
  }

  public final void setSpeed(final double speed) {
    this.speed = speed;
  }

  /**
   * An IOException from one sink stops delivery of that buffer to later sinks and propagates to
   * the caller.
   */
  private void dispatchVideo(final ByteBuffer buffer, final MediaCodec.BufferInfo info) throws IOException {
    for (EncoderSink sink : sinks) {
      sink.writeVideo(buffer, info);
    }
  }

  private void dispatchAudio(final ByteBuffer buffer, final MediaCodec.BufferInfo info) throws IOException {
    for (EncoderSink sink : sinks) {
      sink.writeAudio(buffer, info);
    }
  }
}
