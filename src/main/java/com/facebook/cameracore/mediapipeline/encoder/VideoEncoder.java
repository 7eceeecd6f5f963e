/*
 * Contract for a video encoder that is fed through its input Surface rather than byte buffers; it
 * exposes its output MediaFormat and pairs each lifecycle listener with a Handler.
 */
package com.facebook.cameracore.mediapipeline.encoder;

import android.media.MediaFormat;
import android.os.Handler;
import android.view.Surface;

import com.facebook.cameracore.camera3.CameraStateCallback;

public interface VideoEncoder {
  MediaFormat getOutputFormat();

  Surface getInputSurface();

  void setOnPreparedListener(CameraStateCallback onPreparedListener, Handler handler);

  void setOnStartedListener(CameraStateCallback onStartedListener, Handler handler);

  void setOnStoppedListener(CameraStateCallback onStoppedListener, Handler handler);
}
