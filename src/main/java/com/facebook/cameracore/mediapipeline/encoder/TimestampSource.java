package com.facebook.cameracore.mediapipeline.encoder;

public interface TimestampSource {
  /**
   * The unit of the returned value is left to each implementation.
   */
  long getTimestamp();
}
