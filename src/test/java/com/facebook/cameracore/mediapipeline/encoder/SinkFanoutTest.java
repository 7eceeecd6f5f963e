/*
 * Checks how the fan-out rewrites timestamps before handing buffers on. The first video timestamp
 * becomes zero and earlier ones are dropped. Audio drops codec-config buffers and timestamps that
 * do not increase, and its offset from the start is multiplied by the speed. A sink that keeps
 * only the timestamps it receives lets each test compare the whole sequence at once.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import static org.junit.Assert.assertEquals;

import android.media.MediaCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinkFanoutTest {

  /** Keeps the timestamps it is given. */
  private static final class TimestampSink implements EncoderSink {
    final List<Long> video = new ArrayList<>();
    final List<Long> audio = new ArrayList<>();

    @Override
    public void writeVideo(ByteBuffer buffer, MediaCodec.BufferInfo info) {
      video.add(info.presentationTimeUs);
    }

    @Override
    public void writeAudio(ByteBuffer buffer, MediaCodec.BufferInfo info) {
      audio.add(info.presentationTimeUs);
    }

    @Override
    public void finish() {
    }
  }

  /**
   * Builds buffer info with offset 0, size 16, the given timestamp in microseconds and the given
   * flags.
   */
  private static MediaCodec.BufferInfo info(long ptsUs, int flags) {
    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    info.set(0, 16, ptsUs, flags);
    return info;
  }

  @Test
  public void videoTimestampsStartAtZeroAndEarlierOnesAreDropped() throws Exception {
    TimestampSink sink = new TimestampSink();
    SinkFanout fanout = new SinkFanout(Collections.<EncoderSink>singletonList(sink));
    ByteBuffer buffer = ByteBuffer.allocate(16);

    fanout.writeVideo(buffer, info(5000000, 0));
    fanout.writeVideo(buffer, info(5033333, 0));
    fanout.writeVideo(buffer, info(5000000, 0));

    // 5000000 becomes 0 and 5033333 becomes 33333; the repeated 5000000 lies before the last one
    // and is dropped.
    assertEquals(java.util.Arrays.asList(0L, 33333L), sink.video);
  }

  @Test
  public void videoDataIsHandedOnUnchangedAtAnotherSpeed() throws Exception {
    final List<ByteBuffer> written = new ArrayList<>();
    SinkFanout fanout = new SinkFanout(Collections.<EncoderSink>singletonList(new EncoderSink() {
      @Override
      public void writeVideo(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // A duplicate keeps the position and limit the sink saw, whatever later happens to the
        // original.
        written.add(buffer.duplicate());
      }

      @Override
      public void writeAudio(ByteBuffer buffer, MediaCodec.BufferInfo info) {
      }

      @Override
      public void finish() {
      }
    }));
    ByteBuffer buffer = ByteBuffer.wrap(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
    fanout.setSpeed(2.0);

    fanout.writeVideo(buffer, info(5000000, 0));

    // ByteBuffer equality compares remaining bytes, so this shows the eight bytes reached the sink
    // unchanged with the speed at 2.0.
    assertEquals(java.util.Arrays.asList(buffer), written);
  }

  @Test
  public void audioDropsCodecConfigAndTimestampsThatDoNotIncreaseAndScalesBySpeed() throws Exception {
    TimestampSink sink = new TimestampSink();
    SinkFanout fanout = new SinkFanout(Collections.<EncoderSink>singletonList(sink));
    ByteBuffer buffer = ByteBuffer.allocate(16);
    fanout.setSpeed(2.0);

    fanout.writeAudio(buffer, info(900000, MediaCodec.BUFFER_FLAG_CODEC_CONFIG));
    fanout.writeAudio(buffer, info(1000000, 0));
    fanout.writeAudio(buffer, info(1000000, 0));
    fanout.writeAudio(buffer, info(1500000, 0));

    // The codec-config buffer at 900000 is dropped, 1000000 becomes 0, its repeat is dropped, and
    // 1500000 is 500000 past the start, times 2.0 giving 1000000.
    assertEquals(java.util.Arrays.asList(0L, 1000000L), sink.audio);
  }
}
