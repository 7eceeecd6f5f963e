package com.facebook.cameracore.mediapipeline.encoder;

public final class VideoConfigBuilder {
  /**
   * Defaults: 426x426 at 30 fps, bitrate 10000000, profile "baseline", key frame interval 5.
   */
  public static final int DEFAULT_WIDTH = 426;
  public static final int DEFAULT_HEIGHT = 426;
  public static final int DEFAULT_BITRATE = 10000000;
  public static final int DEFAULT_FRAME_RATE = 30;
  public static final String DEFAULT_PROFILE = "baseline";

  public static final int LOW_FRAME_RATE = 15;
  public static final int LOW_BITRATE = 2000000;
  public static final int DEFAULT_I_FRAME_INTERVAL = 5;

  /* package */ int width;
  /* package */ int height;
  /* package */ int bitrate;
  /* package */ int frameRate;
  /* package */ int iFrameInterval;
  /* package */ String profile;
  /* package */ boolean computeBitrate;
  /* package */ boolean autoExposure;
  /* package */ boolean hardwareEncoder;
  /* package */ boolean audioEnabled;

  /* package */ VideoConfigBuilder() {
    this.width = DEFAULT_WIDTH;
    this.height = DEFAULT_HEIGHT;
    this.bitrate = DEFAULT_BITRATE;
    this.frameRate = DEFAULT_FRAME_RATE;
    this.iFrameInterval = DEFAULT_I_FRAME_INTERVAL;
    this.profile = DEFAULT_PROFILE;
  }

  /**
   * Width and height are not validated.
   */
  public VideoConfigBuilder setWidth(final int width) {
    this.width = width;
    return this;
  }

  public VideoConfigBuilder setHeight(final int height) {
    this.height = height;
    return this;
  }

  /**
   * Sets 2000000. The bitrate then differs from DEFAULT_BITRATE, so setComputeBitrate no longer
   * changes it.
   */
  public VideoConfigBuilder useLowBitrate() {
    this.bitrate = LOW_BITRATE;
    return this;
  }

  /**
   * Sets 15; a computed bitrate then uses 15.
   */
  public VideoConfigBuilder useLowFrameRate() {
    this.frameRate = LOW_FRAME_RATE;
    return this;
  }

  /**
   * Not checked; a null profile later breaks equals and hashCode.
   */
  public VideoConfigBuilder setProfile(final String profile) {
    this.profile = profile;
    return this;
  }

  /**
   * Non-positive intervals are ignored.
   */
  public VideoConfigBuilder setIFrameInterval(final int interval) {
    if (interval > 0) {
      this.iFrameInterval = interval;
    }
    return this;
  }

  /**
   * When set and the bitrate was left at its default, the bitrate is computed from the frame
   * rate and resolution.
   */
  public VideoConfigBuilder setComputeBitrate(final boolean compute) {
    // Applied in build, so setter order does not matter.
    computeBitrate = compute;
    return this;
  }

  /**
   * Whether the camera keeps auto exposure on while recording.
   */
  public VideoConfigBuilder setAutoExposure(final boolean autoExposure) {
    this.autoExposure = autoExposure;
    return this;
  }

  /**
   * Encodes with a hardware encoder of the device when it has one.
   */
  public VideoConfigBuilder useHardwareEncoder() {
    this.hardwareEncoder = true;
    return this;
  }

  /**
   * Records sound with the video.
   */
  public VideoConfigBuilder enableAudio() {
    this.audioEnabled = true;
    return this;
  }

  /**
   * Each call returns a new config, and the builder stays reusable.
   */
  public VideoConfig build() {
    return new VideoConfig(this);
  }
}
