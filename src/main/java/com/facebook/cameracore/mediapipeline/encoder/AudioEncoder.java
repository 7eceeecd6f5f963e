/*
 * Contract for an audio encoder that takes raw byte buffers stamped in microseconds and exposes
 * its output MediaFormat, with each lifecycle listener registered together with a Handler.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.media.MediaFormat;
import android.os.Handler;

import com.facebook.cameracore.camera3.CameraStateCallback;

public interface AudioEncoder {
  /**
   * SegmentedRecorder opens no segment while this returns null, so a null here means encoded
   * buffers are dropped.
   */
  MediaFormat getOutputFormat();

  /** Queue audio to encoder */
  void queueInput(final byte[] buffer, final int length, final long presentationTimeUs);

  void setOnPreparedListener(CameraStateCallback onPreparedListener, Handler handler);

  void setOnStartedListener(CameraStateCallback onStartedListener, Handler handler);

  void setOnStoppedListener(CameraStateCallback onStoppedListener, Handler handler);
}
