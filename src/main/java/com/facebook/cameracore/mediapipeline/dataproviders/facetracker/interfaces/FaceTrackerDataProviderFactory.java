package com.facebook.cameracore.mediapipeline.dataproviders.facetracker.interfaces;

import com.facebook.cameracore.api.Frame;

/**
 * Makes the face tracker data providers of effect service hosts.
 */
public class FaceTrackerDataProviderFactory {

  public FaceTrackerDataProvider create() {
    return new TrackerState();
  }

  /** Tracking state of one provider: models loaded, frames seen, still or stream. */
  private static final class TrackerState implements FaceTrackerDataProvider {
    private volatile boolean modelsLoaded;
    private volatile boolean hasFrame;
    private volatile boolean stillImageCapture;

    @Override
    public boolean isFaceTrackerReady() {
      return modelsLoaded && hasFrame;
    }

    @Override
    public void setStillImageCapture(boolean stillImageCapture) {
      if (stillImageCapture != this.stillImageCapture) {
        this.stillImageCapture = stillImageCapture;
        hasFrame = false;
      }
    }

    @Override
    public void setModelsLoaded(boolean modelsLoaded) {
      this.modelsLoaded = modelsLoaded;
      if (!modelsLoaded) {
        hasFrame = false;
      }
    }

    /**
     * Frames count only once the models are there to track them. In still-image mode the tracker
     * needs a frame again for each image.
     */
    @Override
    public void updateFrame(Frame frame, int width, int height, int rotation, boolean mirrored) {
      if (modelsLoaded && frame != null && width > 0 && height > 0) {
        hasFrame = true;
      }
    }
  }
}
