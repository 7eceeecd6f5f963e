package com.facebook.cameracore.mediapipeline.dataproviders.facetracker.interfaces;

import com.facebook.cameracore.api.Frame;

/**
 * The face tracker of the AR engine. It is ready once its models are loaded and it has received a
 * frame to track faces in.
 */
public interface FaceTrackerDataProvider {
  boolean isFaceTrackerReady();

  /** A still image is tracked once, not as part of a stream. */
  void setStillImageCapture(boolean stillImageCapture);

  void setModelsLoaded(boolean modelsLoaded);

  void updateFrame(Frame frame, int width, int height, int rotation, boolean mirrored);
}
