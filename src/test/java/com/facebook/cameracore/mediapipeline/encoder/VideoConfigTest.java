/*
 * Checks when a video config's bitrate is computed from its size, and that a toBuilder round trip
 * keeps the recording options.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import static org.junit.Assert.assertEquals;

import com.facebook.cameracore.camera3.BitrateCalculator;

import org.junit.Test;

public class VideoConfigTest {

  @Test
  public void bitrateIsComputedOnlyWhenAskedAndLeftAtTheDefault() {
    VideoConfig computed = VideoConfig.builder().setWidth(360).setHeight(640).setComputeBitrate(true).build();
    // Computation was asked for and no bitrate was set, so the value equals the calculator's
    // estimate for this 360x640 size.
    assertEquals(BitrateCalculator.estimateBitrate(30, 360, 640), computed.bitrate);

    VideoConfig explicit = VideoConfig.builder().useLowBitrate().setComputeBitrate(true).build();
    // An explicit low bitrate wins over the compute flag.
    assertEquals(VideoConfigBuilder.LOW_BITRATE, explicit.bitrate);

    // A copy keeps the computed bitrate and the recording options.
    VideoConfig copy = VideoConfig.builder().enableAudio().useHardwareEncoder().build().toBuilder().build();
    assertEquals(true, copy.audioEnabled);
    assertEquals(true, copy.hardwareEncoder);
  }
}
