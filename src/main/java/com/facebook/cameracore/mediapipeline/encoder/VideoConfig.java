/*
 * Immutable video encoder settings built from a VideoConfigBuilder. builder() starts from
 * defaults, and toBuilder() copies a config back into a builder so it can be changed. The bitrate
 * is the only value that can be derived rather than copied.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import com.facebook.cameracore.camera3.BitrateCalculator;

public final class VideoConfig {
  public final int width;
  public final int height;
  public final int bitrate;
  public final int frameRate;
  public final int iFrameInterval;
  public final String profile;
  public final boolean autoExposure;
  public final boolean hardwareEncoder;
  public final boolean audioEnabled;

  /* package */ VideoConfig(final VideoConfigBuilder builder) {
    width = builder.width;
    height = builder.height;
    frameRate = builder.frameRate;
    // The estimate is used only when computation was requested and the bitrate still equals the
    // default, so a bitrate from useLowBitrate() is kept. For example, setComputeBitrate(true) on
    // an untouched builder estimates from 30 fps at 426x426.
    bitrate = (builder.computeBitrate && builder.bitrate == VideoConfigBuilder.DEFAULT_BITRATE)
        ? BitrateCalculator.estimateBitrate(frameRate, width, height)
        : builder.bitrate;
    profile = builder.profile;
    iFrameInterval = builder.iFrameInterval;
    autoExposure = builder.autoExposure;
    hardwareEncoder = builder.hardwareEncoder;
    audioEnabled = builder.audioEnabled;
  }

  public static VideoConfigBuilder builder() {
    return new VideoConfigBuilder();
  }

  /**
   * computeBitrate is not copied, so the new builder keeps this config's final bitrate unless
   * computation is switched on again.
   */
  public VideoConfigBuilder toBuilder() {
    final VideoConfigBuilder builder = new VideoConfigBuilder();
    builder.width = this.width;
    builder.height = this.height;
    builder.bitrate = this.bitrate;
    builder.frameRate = this.frameRate;
    builder.iFrameInterval = this.iFrameInterval;
    builder.profile = this.profile;
    builder.autoExposure = this.autoExposure;
    builder.hardwareEncoder = this.hardwareEncoder;
    builder.audioEnabled = this.audioEnabled;
    return builder;
  }

  /**
   * Compares size, bitrate, frame rate, key frame interval and profile only, so configs that
   * differ just in autoExposure, hardwareEncoder or audioEnabled are equal.
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof VideoConfig))
      return false;
    final VideoConfig other = (VideoConfig) obj;
    return this.width == other.width
        && this.height == other.height
        && this.bitrate == other.bitrate
        && this.frameRate == other.frameRate
        && this.iFrameInterval == other.iFrameInterval
        && this.profile.equals(other.profile);
  }

  /**
   * Mixes the same fields as equals, which keeps equal configs at equal hashes.
   */
  @Override
  public int hashCode() {
    int result = width;
    result = 31 * result + height;
    result = 31 * result + bitrate;
    result = 31 * result + frameRate;
    result = 31 * result + iFrameInterval;
    result = 31 * result + profile.hashCode();
    return result;
  }
}
