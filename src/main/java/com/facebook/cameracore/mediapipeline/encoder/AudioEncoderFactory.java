/*
 * create() wraps the config, callback and handler in an AudioEncoderImpl and returns it only as
 * the AudioEncoder interface.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.os.Handler;

public final class AudioEncoderFactory {
  public static AudioEncoder create(
      final AudioConfig config,
      final AudioEncoderCallback callback,
      final Handler callbackHandler) {
    return new AudioEncoderImpl(config, callback, callbackHandler);
  }
}
