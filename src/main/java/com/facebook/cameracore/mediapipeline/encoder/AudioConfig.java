/*
 * Immutable audio encoder settings, copied field by field from an AudioConfigBuilder; builder()
 * hands out that builder and its build() produces the config.
 */
package com.facebook.cameracore.mediapipeline.encoder;

public final class AudioConfig {
  public final int bitrate;
  public final int sampleRate;
  public final int channelCount;
  public final int maxInputSize;

  /* package */ AudioConfig(final AudioConfigBuilder builder) {
    bitrate = builder.bitrate;
    sampleRate = builder.sampleRate;
    channelCount = builder.channelCount;
    maxInputSize = builder.maxInputSize;
  }

  public static AudioConfigBuilder builder() {
    return new AudioConfigBuilder();
  }
}
