/*
 * Recorder lifecycle states, including a separate state while stopping is underway.
 */
package com.facebook.cameracore.mediapipeline.encoder;

public enum RecorderState {
  PREPARED,
  STARTED,
  STOP_IN_PROGRESS,
  STOPPED
}
