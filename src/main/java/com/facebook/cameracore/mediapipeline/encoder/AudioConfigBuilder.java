/*
 * Mutable audio settings that start at a bitrate of 64000, a sample rate of 44100, one channel and
 * a max input size of -1; only the max input size can be changed before build().
 */
package com.facebook.cameracore.mediapipeline.encoder;

public final class AudioConfigBuilder {
  /* package */ int bitrate = 64000;
  /* package */ int sampleRate = 44100;
  /* package */ int channelCount = 1;
  /* package */ int maxInputSize = -1;

  /* package */ AudioConfigBuilder() {}

  public AudioConfigBuilder setMaxInputSize(final int size) {
    this.maxInputSize = size;
    return this;
  }

  public AudioConfig build() {
    return new AudioConfig(this);
  }
}
