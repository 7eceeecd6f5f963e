package com.facebook.cameracore.mediapipeline.dataproviders.facetracker.implementation;

import com.facebook.cameracore.mediapipeline.dataproviders.facetracker.interfaces.FaceTrackerDataProvider;
import com.facebook.cameracore.mediapipeline.dataproviders.facetracker.interfaces.FaceTrackerDataProviderFactory;

/**
 * The factory an effect service host makes its face tracker with; it takes the providers from the
 * factory the app gave.
 */
public final class FaceTrackerDataProviderFactoryImpl {
  private final FaceTrackerDataProviderFactory factory;

  public FaceTrackerDataProviderFactoryImpl(FaceTrackerDataProviderFactory factory) {
    if (factory == null) {
      throw new IllegalArgumentException("factory is null");
    }
    this.factory = factory;
  }

  public FaceTrackerDataProvider create() {
    return factory.create();
  }
}
