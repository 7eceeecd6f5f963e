package com.facebook.cameracore.mediapipeline.encoder;

/**
 * Makes the MP4 muxers of recordings.
 */
final class MuxerFactory {
  private MuxerFactory() {}

  static Muxer create() {
    return new MediaMuxerWrapper();
  }
}
