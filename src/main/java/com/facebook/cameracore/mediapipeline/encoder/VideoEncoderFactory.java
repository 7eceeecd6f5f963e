/*
 * create() wraps the config, callback and handler in a VideoEncoderImpl and returns it only as the
 * VideoEncoder interface.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.os.Handler;

public final class VideoEncoderFactory {
  public static VideoEncoder create(
      final VideoConfig config,
      final VideoEncoderCallback callback,
      final Handler callbackHandler) {
    return new VideoEncoderImpl(config, callback, callbackHandler);
  }
}
