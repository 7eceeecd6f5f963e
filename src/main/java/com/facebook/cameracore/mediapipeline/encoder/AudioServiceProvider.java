package com.facebook.cameracore.mediapipeline.encoder;

import com.facebook.cameracore.mediapipeline.services.audio.interfaces.AudioService;

/**
 * The audio service of the running effect, whose sound a recording would mix in; null without one.
 */
public interface AudioServiceProvider {
  AudioService getAudioService();
}
