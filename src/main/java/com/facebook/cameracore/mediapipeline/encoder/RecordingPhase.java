/*
 * Recording phases in order, where prepare, recording and stop each have an underway and a reached
 * value.
 */
package com.facebook.cameracore.mediapipeline.encoder;

public enum RecordingPhase {
  PREPARE_STARTED,
  PREPARED,
  RECORDING_STARTED,
  RECORDING,
  STOP_STARTED,
  STOPPED,
}
