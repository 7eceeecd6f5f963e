/*
 * Collects audio encoder settings with defaults of one track, 44100 Hz, 16-bit depth, two channels
 * and a bitRate of 200 * 2048 = 409600. Only adtsEnabled, maxInputSize and lowLatency have
 * setters, each returning this for chaining, and build copies the current values into a new
 * AudioEncoderConfig.
 */
package com.facebook.cameracore.mediapipeline.encoder;

public final class AudioEncoderConfigBuilder {

  int trackCount = 1;
  int sampleRate = 44100;
  int bitDepth = 16;
  int channelCount = 2;
  int bitRate = 200 * 2048;
  boolean adtsEnabled;
  int maxInputSize;
  boolean lowLatency;

  AudioEncoderConfigBuilder() {}

  public final AudioEncoderConfigBuilder setAdtsEnabled(boolean enabled) {
    this.adtsEnabled = enabled;

    return this;
  }

  public final AudioEncoderConfigBuilder setMaxInputSize(int maxInputSize) {
    this.maxInputSize = maxInputSize;

    return this;
  }

  public final AudioEncoderConfigBuilder setLowLatency(boolean lowLatency) {
    this.lowLatency = lowLatency;

    return this;
  }

  public final AudioEncoderConfig build() {
    return new AudioEncoderConfig(this);
  }
}
