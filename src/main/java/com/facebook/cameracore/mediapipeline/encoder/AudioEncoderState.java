/*
 * Three lifecycle states of an audio encoder: stopped, prepared and started.
 */
package com.facebook.cameracore.mediapipeline.encoder;

public enum AudioEncoderState {
  STOPPED,
  PREPARED,
  STARTED,
}
