/*
 * Holds audio encoder settings as final public fields, copied one by one from an
 * AudioEncoderConfigBuilder by the package-private constructor. Callers get a builder from
 * newBuilder, set options on it and call build, and later builder changes leave an already built
 * config unchanged.
 */
package com.facebook.cameracore.mediapipeline.encoder;

public final class AudioEncoderConfig {
  public final int trackCount;
  public final int sampleRate;
  public final int bitDepth;
  public final int channelCount;
  public final int bitRate;
  public final boolean adtsEnabled;
  public final int maxInputSize;
  public final boolean lowLatency;

  AudioEncoderConfig(final AudioEncoderConfigBuilder builder) {
    this.trackCount = builder.trackCount;
    this.sampleRate = builder.sampleRate;
    this.bitDepth = builder.bitDepth;
    this.channelCount = builder.channelCount;
    this.bitRate = builder.bitRate;
    this.adtsEnabled = builder.adtsEnabled;
    this.maxInputSize = builder.maxInputSize;
    this.lowLatency = builder.lowLatency;
  }

  public static AudioEncoderConfigBuilder newBuilder() {
    return new AudioEncoderConfigBuilder();
  }
}
